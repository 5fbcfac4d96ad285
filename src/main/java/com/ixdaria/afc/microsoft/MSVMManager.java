package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.BackupDiskFilter;

/**
 * The Hyper-V host's rules by the backup set's application version.
 */
public class MSVMManager
{
	/** Whether the version backs up in the newer Hyper-V format (the same rule that picks the newer backup command). */
	public static boolean isNewVersion(String applicationVersion)
	{
		return BackupDiskFilter.useNewHyperVBackup(applicationVersion);
	}
}
