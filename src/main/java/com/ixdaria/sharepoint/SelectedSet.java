package com.ixdaria.sharepoint;

import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * A backup set taking part in a database backup that several sets share.
 */
public class SelectedSet
{
	/**
	 * The set as given; null is not rejected here.
	 */
	private final BackupSet backupSet;

	public SelectedSet(BackupSet backupSet)
	{
		this.backupSet = backupSet;
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}
}
