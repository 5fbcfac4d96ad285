package com.ixdaria.afc.util;

import com.ixdaria.ani.util.nix.NixUtil;
import com.ixdaria.aua.OsUtil;

import java.util.ArrayList;

/**
 * An utility class for drive related operation.
 */
public class DriveUtil
{
	private static ArrayList fixedDrives = null;

	private static ArrayList remoteDrives = null;

	private static ArrayList removableDrives = null;

	private static WindowsDriveHelper windowsHelper = null;

	private static NixDriveHelper nixHelper = null;

	private static NixUtil nixUtil = null;

	/**
	 * At most one backend is set: Windows first, then the Nix helper, else NixUtil; if all fail
	 * every field stays null and callers fall back to -1, 0 or the input path.
	 */
	static
	{
		try
		{
			if (WindowsDriveHelper.isSupported)
			{
				windowsHelper = new WindowsDriveHelper();
			}
			else if (NixDriveHelper.isSupported)
			{
				nixHelper = new NixDriveHelper();
			}
			else
			{
				nixUtil = NixUtil.getInstance();
			}
		}
		catch (Throwable t)
		{
			// ignore error if not supported by os
		}
	}

	/**
	 * List drive in host running the agent.
	 *
	 * @return
	 */
	public static String[] listDrives()
	{
		return listRoots(OsUtil.osName);
	}

	/**
	 * List roots for the input path.
	 * 
	 * @param path
	 *          path to list the roots
	 * @return String[] containing the roots, empty if none can be determined
	 */
	public static String[] listRoots(String path)
	{
		// A helper is used only when both the path style matches and that helper loaded; otherwise
		// a single-root path yields its one root and anything else an empty array.
		if (OsUtil.isWindows(path) && windowsHelper != null)
		{
			return windowsHelper.getLogicalDrives();
		}
		else if (OsUtil.isNix(path) && nixHelper != null)
		{
			return nixHelper.getRoots();
		}
		else if (OsUtil.hasSingleRoot(path))
		{
			return new String[] { OsUtil.getRoot(path, false) };
		}
		else
			return new String[]
			{};
	}

	/**
	 * Get free disk space.
	 * 
	 * @param path
	 *          sPath to get free disk space for
	 * @return the free space in bytes, -1 if not available
	 */
	public static long getFreeDiskSpace(String path)
	{
		if (windowsHelper != null)
		{
			return windowsHelper.getFreeDiskSpace(path);
		}
		else if (nixHelper != null)
		{
			return nixHelper.getFreeDiskSpace(path);
		}
		else if (nixUtil != null)
		{
			return nixUtil.getFreeDiskSpaceN(path);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Get total disk space.
	 * 
	 * @param path
	 *          sPath to get total disk space for
	 * @return total space in bytes, -1 if not available
	 */
	public static long getTotalDiskSpace(String path)
	{
		if (windowsHelper != null)
		{
			return windowsHelper.getTotalDiskSpace(path);
		}
		else if (nixHelper != null)
		{
			return nixHelper.getTotalDiskSpace(path);
		}
		else if (nixUtil != null)
		{
			return nixUtil.getTotalDiskSpaceN(path);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Get drive type
	 * 
	 * @param path
	 *          path to get drive type for
	 * @return int
	 */
	public static int getDriveType(String path)
	{
		// Returns 3 for fixed, 2 for removable and 4 for remote, matching the codes the getters
		// below filter on; 0 means unknown.
		if (windowsHelper != null)
		{
			return windowsHelper.getDriveType(path);
		}
		else if (nixHelper != null)
		{
			return nixHelper.getDriveType(path);
		}
		else if (OsUtil.treatDrivesAsFixed)
		{
			// fixed drive
			return 3;
		}
		else
			// unknown drive type
			return 0;
	}

	/**
	 * Translate sPath to UNC sPath.
	 * 
	 * @param path
	 *          sPath to translate
	 * @return String
	 */
	public static String getUncPath(String path)
	{
		// Null and blank input are returned as given, so helpers never see them.
		if (path == null || "".equals(path.trim()))
		{
			return path;
		}
		else if (windowsHelper != null)
		{
			return windowsHelper.getUNC(path);
		}
		else if (nixHelper != null)
		{
			return nixHelper.getUNC(path);
		}
		else
			return path;
	}

	/**
	 * List all drive letter/sPath along with its available drive capacity and drive type.
	 * 
	 * @return ArrayList a list of the available partitions
	 */
	public static ArrayList listPartitions()
	{

		// Both helpers may append to the same list; at most one is set, so entries come from one
		// backend.
		ArrayList partitions = new ArrayList();

		if (windowsHelper != null)
		{
			windowsHelper.listPartitions(partitions);
		}

		if (nixHelper != null)
		{
			// NIX partition controller
			nixHelper.listPartitions(partitions);
		}

		return partitions;
	}

	/**
	 * Get list of drive of a particular drive type
	 * 
	 * @param driveType
	 *          drive type
	 * @return ArrayList of String
	 */
	public static ArrayList listDrivesOfType(int driveType)
	{
		ArrayList drives = new ArrayList();
		String[] paths = listDrives();

		String uncPath = null;
		int type = 0;
		for (String path : paths)
		{
			// The type is looked up on the UNC form, but the original path is what gets collected.
			uncPath = getUncPath(path);
			type = getDriveType(uncPath);
			if (type == driveType)
			{
				drives.add(path);
			}
		}

		return drives;
	}

	/**
	 * Return fixed drives
	 * 
	 * @return ArrayList (see java.util.ArrayList)
	 */
	public synchronized static ArrayList getFixedDrives()
	{
		// The first result is cached for the life of the class and never refreshed, so drives
		// attached later are not seen; a copy is returned so callers cannot alter the cache.
		if (fixedDrives != null)
		{
			return new ArrayList(fixedDrives);
		}
		else
		{
			fixedDrives = listDrivesOfType(3);
			return new ArrayList(fixedDrives);
		}
	}

	/**
	 * Return remote drives
	 * 
	 * @return ArrayList (see java.util.ArrayList)
	 */
	public synchronized static ArrayList getRemoteDrives()
	{
		if (remoteDrives != null)
		{
			return new ArrayList(remoteDrives);
		}
		else
		{
			remoteDrives = listDrivesOfType(4);
			return new ArrayList(remoteDrives);
		}
	}

	/**
	 * Return removable drives
	 *
	 * @return ArrayList (see java.util.ArrayList)
	 */
	public synchronized static ArrayList getRemovableDrives()
	{
		if (removableDrives != null)
		{
			return new ArrayList(removableDrives);
		}
		else
		{
			removableDrives = listDrivesOfType(2);
			return new ArrayList(removableDrives);
		}
	}
}
