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

	/** Debug output of the Hyper-V managers (setting com.ixdaria.afc.msvm.debug); the files name it debug, DEBUG or debugEnabled. */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.msvm.debug"));

	public static final boolean DEBUG = debug;

	public static final boolean debugEnabled = debug;

	/** Whether the file is a virtual hard disk (.vhd, .vhdx, their checkpoint forms .avhd, .avhdx, or a VHD set .vhds). */
	public static boolean isVirtualHardDisk(String path)
	{
		String p = path == null ? "" : path.toLowerCase();
		return p.endsWith(".vhd") || p.endsWith(".vhdx") || isCheckpointDisk(path) || p.endsWith(".vhds");
	}

	/** Whether the file is the differencing disk of a checkpoint (.avhd, .avhdx). */
	public static boolean isCheckpointDisk(String path)
	{
		String p = path == null ? "" : path.toLowerCase();
		return p.endsWith(".avhd") || p.endsWith(".avhdx");
	}

	/** Whether the file holds a disk of a VM (see isVirtualHardDisk). */
	public static boolean isDiskFile(String path)
	{
		return isVirtualHardDisk(path);
	}

	/** Whether the version's backups list the VM paths they upload (the newer format). */
	public static boolean isPathListSupported(String applicationVersion)
	{
		return isNewVersion(applicationVersion);
	}

	/** Whether the version's backups list the names of the VMs they upload (the newer format). */
	public static boolean isVmNameListSupported(String applicationVersion)
	{
		return isNewVersion(applicationVersion);
	}

	/**
	 * Whether the VM is left out of a cluster's backup: the setting com.ixdaria.afc.msvm.excludedVms
	 * lists such VMs, separated by ";" (names compared without case).
	 */
	public static boolean isExcludedVm(String vmName)
	{
		for (String name : System.getProperty("com.ixdaria.afc.msvm.excludedVms", "").split(";"))
		{
			if (name.trim().length() > 0 && name.trim().equalsIgnoreCase(vmName))
			{
				return true;
			}
		}
		return false;
	}
}
