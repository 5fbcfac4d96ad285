package com.ixdaria.backup;

/**
 * Keeps only the entries that were migrated from an older index (their migrated flag set).
 */
public class MigratedOnlyFilter
{
	public boolean accept(BackupFileEntry bf)
	{
		String migrated = bf.getHeader("migrated");
		// A missing header or "0" is rejected. Any other value, even "false", is accepted.
		return migrated != null && !"0".equals(migrated);
	}
}
