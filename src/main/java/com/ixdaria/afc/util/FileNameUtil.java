package com.ixdaria.afc.util;

/**
 * Helpers for file names.
 */
public class FileNameUtil
{
	/**
	 * The separator the name's path is written with (see FileUtil.getSeparator).
	 */
	public static String getSeparator(String path)
	{
		return FileUtil.getSeparator(path);
	}
}
