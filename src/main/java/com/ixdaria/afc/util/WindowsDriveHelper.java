package com.ixdaria.afc.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Drive information on Windows, in plain Java: the drive letters are the file system roots.
 */
public class WindowsDriveHelper
{
	/**
	 * A missing os.name reads as "" and gives false.
	 */
	public static final boolean isSupported = System.getProperty("os.name", "").startsWith("Windows");

	public String[] getLogicalDrives()
	{
		File[] roots = File.listRoots();
		String[] drives = new String[roots.length];
		for (int i = 0; i < roots.length; i++)
			drives[i] = roots[i].getPath();
		return drives;
	}

	public long getFreeDiskSpace(String path)
	{
		File f = new File(path);
		// -1 marks a missing path, so it is not taken for a full drive at 0.
		return f.exists() ? f.getUsableSpace() : -1;
	}

	public long getTotalDiskSpace(String path)
	{
		File f = new File(path);
		return f.exists() ? f.getTotalSpace() : -1;
	}

	/** 3 fixed, 4 remote (a UNC path); 0 when the path does not exist. */
	public int getDriveType(String path)
	{
		// The Java literal is two backslashes, the UNC prefix; this is checked first, so a remote
		// path is never probed.
		if (path.startsWith("\\\\"))
			return 4;
		return new File(path).exists() ? 3 : 0;
	}

	public String getUNC(String path)
	{
		// The path is returned unchanged.
		return path;
	}

	public void listPartitions(ArrayList partitions)
	{
		String[] drives = getLogicalDrives();
		for (int i = 0; i < drives.length; i++)
			partitions.add(drives[i]);
	}
}
