package com.ixdaria.afc.util;

import java.io.File;

/**
 * Facts about the disks of the machine.
 */
public class DiskUtil
{
	/**
	 * The size, in bytes, of the disk (partition) holding the path; 0 when it cannot be told.
	 */
	public static long getTotalSpace(String path)
	{
		return new File(path).getTotalSpace();
	}
}
