package com.ixdaria.afc.util;

import java.io.File;

/**
 * File checks for paths of the backup source.
 */
public class FileHelper
{
	public static boolean exists(File f)
	{
		return f != null && f.exists();
	}

	/**
	 * The folder part of a path, e.g. "C:\\vm\\a.vhdx" gives "C:\\vm"; both separators count.
	 * A path without a folder gives "".
	 */
	public static String getParentPath(String path)
	{
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? "" : path.substring(0, i);
	}
}
