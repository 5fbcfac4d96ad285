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
		// Delegates so that both classes pick the separator by the same rule; a null path gives
		// "/".
		return FileUtil.getSeparator(path);
	}

	/**
	 * The name with each character a file name cannot hold (\ / : * ? " < > | and control
	 * characters) replaced by "_", e.g. "a:b?.csv" gives "a_b_.csv".
	 */
	public static String toSafeFileName(String name)
	{
		// A null name stays null; \p{Cntrl} matches the ASCII control characters.
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}
}
