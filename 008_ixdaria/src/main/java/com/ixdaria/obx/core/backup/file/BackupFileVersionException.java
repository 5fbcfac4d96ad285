/*
 * Wraps a backup file version mismatch as a checked exception whose message is localized to the
 * connector's language and shows the actual and expected versions.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.BackupFileVersionMismatch;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.Messages;

public class BackupFileVersionException extends Exception
{
	public BackupFileVersionException(CloudConnector cloudCon, BackupFileVersionMismatch icv)
	{
		super(Messages.INSTANCE.getMessage("BACKUP_FILE_VERSION_INCOMPATIBLE", cloudCon.getLanguage(), new Object[]{icv.getActualVersion(), icv.getExpectedVersion()}), icv);
	}
}
