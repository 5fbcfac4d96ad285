package com.ixdaria.backup;

/**
 * Shows a location (a path or a resource's place) with "\" as separator; "" for none.
 */
public class ResourceFormatter
{
	public static String format(String location)
	{
		// Only '/' is replaced; e.g. "a/b\c" becomes "a\b\c".
		return location == null ? "" : location.replace('/', '\\');
	}
}
