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
}
