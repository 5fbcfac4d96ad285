package com.ixdaria.obx.core.backup.file;

/**
 * What a restore reads a backed-up path from: the source of one backup set, by its set ID.
 */
public class BackupFile
{
	private final String backupSetId;

	public BackupFile(String backupSetId)
	{
		this.backupSetId = backupSetId;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}
}
