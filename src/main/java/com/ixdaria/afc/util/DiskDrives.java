package com.ixdaria.afc.util;

import com.ixdaria.ani.util.nix.NixUtil;

import java.util.ArrayList;

/**
 * This class provides helper method to get disk drive related information.
 */
public class DiskDrives
{
	private static ArrayList fixedDrives = null;
	private static ArrayList remoteDrives = null;
	private static ArrayList removableDrives = null;

	private static WinPlatform winPlatform = null;
	private static UnixPlatform unixPlatform = null;
	private static NixUtil nixUtil = null;
	/**
	 * Only one helper is created: Windows first, then Unix, then the nix helper. Any failure
	 * leaves the rest null, so the methods fall back to their defaults.
	 */
	static
	{
		try
		{
			if (WinPlatform.isAvailable)
				winPlatform = new WinPlatform();
			else if (UnixPlatform.isAvailable)
				unixPlatform = new UnixPlatform();
			else
				nixUtil = NixUtil.getInstance();
		}
		catch (Throwable t)
		{
			// platform helpers stay null when they cannot be created
		}
	}

	/**
	 * The nix helper has no drive listing, so on that path the result is empty.
	 */
	public static String[] listDrives()
	{
		if (winPlatform != null)
			return winPlatform.getLogicalDrives();
		if (unixPlatform != null)
			return unixPlatform.getLogicalDrives();
		return new String[0];
	}

	/**
	 * @param drive - C: for Windows or '/' for Unix platform
	 * @return free space, or -1 when no platform helper is available
	 */
	public static long getFreeSpace(String drive)
	{
		if (winPlatform != null)
		{
			return winPlatform.getFreeDiskSpace(drive);
		}
		else if (unixPlatform != null)
		{
			return unixPlatform.getFreeDiskSpace(drive);
		}
		else if (nixUtil != null)
		{
			// Only free space has a nix helper fallback.
			return nixUtil.getFreeDiskSpaceN(drive);
		}
		return -1;
	}

	/**
	 * Determines whether a disk drive is a removable, fixed, CD-ROM, RAM disk, or network drive.
	 * @param drive - e.g. C: for Windows or '/' for Unix platform
	 */
	public static int getDriveType(String drive)
	{
		if (winPlatform != null)
			return winPlatform.getDriveType(drive);

		if (unixPlatform != null)
			return unixPlatform.getDriveType(drive);

		// Returns 0 when there is no Windows or Unix helper.
		return 0;
	}

	/**
	 * Return the UNC path of a local mapped drive
	 */
	public static String getUncPath(String drivePathArg)
	{
		// Null or blank input is returned unchanged, without a platform call.
		if (drivePathArg == null || "".equals(drivePathArg.trim()))
			return drivePathArg;

		if (winPlatform != null)
			return winPlatform.getUNC(drivePathArg);

		if (unixPlatform != null)
			return unixPlatform.getUNC(drivePathArg);

		return drivePathArg;
	}

	public static ArrayList listPartitions()
	{
		ArrayList alResult = new ArrayList();
		if (winPlatform != null)
			winPlatform.listPartitions(alResult);

		if (unixPlatform != null)
			unixPlatform.listPartitions(alResult);

		return alResult;
	}

	/**
	 * list disk drives of a specific type. The desired type is specified by the parameter typeWin.
	 * @param typeWin - one of the Windows drive types
	 * @return - the drives with specified drive type
	 */
	public static ArrayList listDrivesOfType(int typeWin)
	{
		ArrayList alDrives = new ArrayList();
		String[] aszAllDrives = listDrives();
		for (String drive : aszAllDrives)
		{
			// The type is looked up on the UNC form of a mapped drive, but the drive itself is
			// what gets added.
			String uncOrDrive = getUncPath(drive);
			int type = getDriveType(uncOrDrive);
			if (type == typeWin)
				alDrives.add(drive);
		}

		return alDrives;
	}

	/**
	 * The first result is cached for the life of the process, even when it is empty, so drives
	 * added later are not seen.
	 */
	public static synchronized ArrayList getFixedDrives()
	{
		if (fixedDrives != null)
			return fixedDrives;

		// Types 3, 4 and 2 are the Windows drive type codes for fixed, remote and removable
		// drives.
		fixedDrives = listDrivesOfType(3); // fixed drive

		return fixedDrives;
	}

	public static synchronized ArrayList getRemoteDrives()
	{
		if (remoteDrives != null)
			return remoteDrives;

		remoteDrives = listDrivesOfType(4); // remote drive

		return remoteDrives;
	}

	public static synchronized ArrayList getRemovableDrives()
	{
		if (removableDrives != null)
			return removableDrives;

		removableDrives = listDrivesOfType(2); // removable drive

		return removableDrives;
	}
}
