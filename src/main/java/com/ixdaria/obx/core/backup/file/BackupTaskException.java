package com.ixdaria.obx.core.backup.file;

/** A task cannot run as it is set up. */
public class BackupTaskException extends FileBackupException
{
	public BackupTaskException(String message)
	{
		// Only a message: no cause is kept.
		super(message);
	}
}
