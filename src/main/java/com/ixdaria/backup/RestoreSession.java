package com.ixdaria.backup;

import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * A restore of one backup set.
 */
public class RestoreSession
{
	private final BackupSet backupSet;

	public RestoreSession(BackupSet backupSet)
	{
		// The set stays the same for the whole life of the session.
		this.backupSet = backupSet;
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}
}
