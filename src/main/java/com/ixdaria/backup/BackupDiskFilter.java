package com.ixdaria.backup;

/**
 * Which disks of a virtual machine a backup takes: its virtual disk files (and their
 * differencing disks), not pass-through physical disks.
 */
public class BackupDiskFilter
{
	private static final String[] DISK_EXTENSIONS = { ".vhd", ".vhdx", ".avhd", ".avhdx", ".vhds" };

	public static boolean isValidDisk(String path)
	{
		if (path == null) return false;
		// Trimmed and lower-cased, so " Disk.VHDX " matches. Only the name's extension is looked
		// at; the file itself is never opened.
		String lower = path.trim().toLowerCase();
		for (String ext : DISK_EXTENSIONS)
		{
			if (lower.endsWith(ext)) return true;
		}
		return false;
	}

	/** The first application version whose Hyper-V sets use the new Hyper-V command. */
	static final String NEW_HYPERV_BACKUP_VERSION = "7.0";

	/**
	 * True when a Hyper-V set of this application version is backed up by the new command; an empty
	 * version is a set of this version.
	 */
	public static boolean useNewHyperVBackup(String applicationVersion)
	{
		// A null or blank version counts as current. "7.0" itself uses the new command; "6.5" does
		// not.
		return applicationVersion == null || applicationVersion.trim().length() == 0 || VersionUtil.compare(applicationVersion, NEW_HYPERV_BACKUP_VERSION) >= 0;
	}
}
