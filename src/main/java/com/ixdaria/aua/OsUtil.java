package com.ixdaria.aua;

import java.io.File;

/**
 * Tells Windows from Unix-like names and paths, and gives a path's root.
 */
public class OsUtil
{
	/** The name of the running operating system. */
	public static final String osName = System.getProperty("os.name", "");

	/** Without a drive helper, drives of a single-root (Unix-like) system count as fixed. */
	public static final boolean treatDrivesAsFixed = !isWindows(osName);

	/**
	 * @param s an operating system name ("Windows 10") or a path ("C:\\data", "\\\\host\\share")
	 * @return true if it names Windows or is a Windows path
	 */
	public static boolean isWindows(String s)
	{
		if (s == null)
			return false;
		// Case-insensitive prefix test: "windows 11" matches, but "Win" is too short to match.
		if (s.regionMatches(true, 0, "Windows", 0, 7))
			return true;
		// A drive-letter path such as "C:" or "d:\\x".
		if (s.length() >= 2 && s.charAt(1) == ':' && Character.isLetter(s.charAt(0)))
			return true;
		// A UNC path, which starts with two backslashes.
		return s.startsWith("\\\\");
	}

	/** @return true if the name or path is not a Windows one */
	public static boolean isNix(String s)
	{
		// null is neither Windows nor Unix-like.
		return s != null && !isWindows(s);
	}

	/** Unix-like systems have the one root "/"; Windows has one per drive. */
	public static boolean hasSingleRoot(String s)
	{
		return isNix(s);
	}

	/**
	 * @param s a name or path
	 * @param withSeparator for a Windows drive, true gives "C:\\", false "C:"
	 * @return the root of the path; "/" on a single-root system
	 */
	public static String getRoot(String s, boolean withSeparator)
	{
		if (hasSingleRoot(s))
			return File.separatorChar == '/' ? "/" : File.separator;
		if (s.length() >= 2 && s.charAt(1) == ':')
			return s.substring(0, 2) + (withSeparator ? "\\" : "");
		// UNC path: \\host\share
		int i = s.indexOf('\\', 2);
		int j = i < 0 ? -1 : s.indexOf('\\', i + 1);
		// With no second backslash, the whole string is the root.
		String root = j < 0 ? s : s.substring(0, j);
		return withSeparator ? root + "\\" : root;
	}
}
