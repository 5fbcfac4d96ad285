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
}
