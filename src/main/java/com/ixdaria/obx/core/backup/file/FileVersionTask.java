/*
 * Extends the backup task so it allows direct transfer and resolves a source item to a stored
 * FileVersion looked up by store id.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.FileVersion;
import com.ixdaria.restore.VersionedSourceItem;
import com.ixdaria.restore.BackupItem;
import com.ixdaria.restore.BackupIndex;
import com.ixdaria.restore.BackupListener;
import com.ixdaria.restore.StoreException;

public class FileVersionTask extends BackupTask
{
	public FileVersionTask(VersionBackupContext context, BackupItem item, BackupIndex backupIndex, BackupListener listener, BackupOption option)
	{
		super(context, item, backupIndex, listener, option);
	}

	@Override
	protected boolean allowsDirectTransfer()
	{
		return true;
	}

	@Override
	protected FileVersion resolveItem(SourceItem item, String sStoId) throws StoreException
	{
		// Stays null unless the item is a VersionedSourceItem, so other source items resolve to no
		// version.
		FileVersion fc = null;
		if (item instanceof VersionedSourceItem)
		{
			fc = ((VersionedSourceItem) item).getVersion(sStoId);
		}
		return fc;
	}
}
