package com.ixdaria.ani.util;

import java.util.Locale;

/**
 * A backup source as messages name it.
 */
public class SourceItem
{
	/**
	 * The source path as shown: the prefix and the path less the root folder of its kind (e.g.
	 * "Office 365/Users/a@b.c" shows as "Users/a@b.c"); an empty path shows as the prefix.
	 */
	public static String describe(String path, String prefix, Locale locale)
	{
		if (path == null || path.length() == 0)
			return prefix;
		int slash = path.indexOf('/');
		// Only an "Office 365/" path loses its first segment; any other path shows whole after the
		// prefix.
		return prefix + (path.startsWith("Office 365/") && slash > 0 ? path.substring(slash + 1) : path);
	}
}
