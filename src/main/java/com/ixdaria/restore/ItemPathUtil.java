package com.ixdaria.restore;

/**
 * Item paths as shown to the user.
 */
public class ItemPathUtil
{
	/** The path with "/" as its only separator. */
	public static String toDisplayPath(String path)
	{
		// Only backslashes change: e.g. "a\b/c" becomes "a/b/c".
		return path.replace('\\', '/');
	}
}
