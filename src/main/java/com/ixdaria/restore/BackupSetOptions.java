package com.ixdaria.restore;

/**
 * The settings of the backup set a restore reads.
 */
public class BackupSetOptions
{
	private final String backupSetId;

	public BackupSetOptions(String backupSetId)
	{
		this.backupSetId = backupSetId;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}
}
