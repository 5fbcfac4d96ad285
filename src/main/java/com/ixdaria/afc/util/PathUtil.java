package com.ixdaria.afc.util;

/**
 * Helpers for paths held as text, with either '/' or '\' as separator.
 */
public class PathUtil
{
	/**
	 * The separator the path uses ("\" when it holds a backslash, else "/" when it holds a
	 * slash), or null when it holds neither.
	 */
	public static String getSeparator(String path)
	{
		if (path == null)
		{
			return null;
		}

		if (path.indexOf('\\') >= 0)
		{
			return "\\";
		}

		return path.indexOf('/') >= 0 ? "/" : null;
	}

	/**
	 * The path up to its last separator ("/" or "\\"), without it; "" for a bare name.
	 */
	public static String getParent(String path)
	{
		if (path == null)
		{
			return null;
		}
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? "" : (i == 0 ? path.substring(0, 1) : path.substring(0, i));
	}

	/**
	 * The path after its last separator.
	 */
	public static String getName(String path)
	{
		if (path == null)
		{
			return null;
		}
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	/**
	 * The last name of the path (see getName).
	 */
	public static String getFileName(String path)
	{
		return getName(path);
	}

	/**
	 * The path with its %XX escapes decoded as UTF-8 ("a%20b" gives "a b"); '+' stays.
	 */
	public static String decodePath(String path)
	{
		return path == null ? null : java.net.URLDecoder.decode(path.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static boolean deleteDir(java.io.File dir)
	{
		return FileUtil.deleteAll(dir);
	}

	/**
	 * The drive of a Windows path ("C:" for "C:\\dir"); null for a path without a drive letter.
	 */
	public static String getDrivePath(String path)
	{
		if (path != null && path.length() >= 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0)))
			return path.substring(0, 2);
		return null;
	}
}
