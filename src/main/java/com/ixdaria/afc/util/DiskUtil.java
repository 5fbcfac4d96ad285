package com.ixdaria.afc.util;

import com.ixdaria.ani.fsutil.FileSystemStat;

/**
 * Facts about the disks of the machine, through the file-system statistics of ani.fsutil.
 */
public class DiskUtil
{
	/**
	 * The size, in bytes, of the disk (partition) holding the path; 0 when it cannot be told.
	 */
	public static long getTotalSpace(String path)
	{
		return FileSystemStat.getInstance().getTotalSpace(path);
	}
}
