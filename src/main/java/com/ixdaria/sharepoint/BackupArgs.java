package com.ixdaria.sharepoint;

import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * What a look into a backup set's backups is made for: the set and the destination (null for
 * the set's first one).
 */
public class BackupArgs
{
	private final BackupSet backupSet;
	private final String destinationId;

	public BackupArgs(BackupSet backupSet, String destinationId)
	{
		this.backupSet = backupSet;
		// A null destination means the set's first destination.
		this.destinationId = destinationId;
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}

	public String getDestinationId()
	{
		return destinationId;
	}
}
