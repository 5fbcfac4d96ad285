/*
 * Plain upload task for one item: it adds no behaviour of its own and hands every constructor
 * argument straight to BackupUploadTask.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.BackupItem;
import com.ixdaria.restore.BackupIndex;
import com.ixdaria.restore.BackupOutput;

public class FileBackupTask extends BackupUploadTask
{
	public FileBackupTask(BackupContext context, BackupItem item, String algorithm, BackupIndex index, BackupOutput out, BackupListener listener)
	{
		super(context, item, algorithm, index, out, listener);
	}
}
