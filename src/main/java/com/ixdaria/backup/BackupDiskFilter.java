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
		String lower = path.trim().toLowerCase();
		for (String ext : DISK_EXTENSIONS)
		{
			if (lower.endsWith(ext)) return true;
		}
		return false;
	}
}
