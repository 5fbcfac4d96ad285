package com.ixdaria.ani.util;

/**
 * Dotted version numbers ("15.0.1497.2").
 */
public class VersionUtil
{
	/** True when version is below other, compared number by number. */
	public static boolean isOlder(String version, String other)
	{
		return com.ixdaria.backup.VersionUtil.compare(version, other) < 0;
	}

	/** True when version is other or above, compared number by number. */
	public static boolean isAtLeast(String version, String other)
	{
		return !isOlder(version, other);
	}
}
