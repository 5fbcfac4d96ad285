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
		// The exact negation of isOlder, so equal versions count as at least.
		return !isOlder(version, other);
	}

	/**
	 * True when the version matches a pattern such as "7.x" ("x" stands for any number when
	 * wildcard is set): number by number over the pattern's length, or over both whole versions
	 * when exact is set.
	 */
	public static boolean matchesVersion(String version, String pattern, boolean exact, boolean wildcard)
	{
		String[] v = version.trim().split("\\.");
		String[] p = pattern.trim().split("\\.");
		// Unless exact, the version may have more numbers than the pattern: "7.1.2" matches "7.x";
		// exact needs equal counts.
		if (exact ? v.length != p.length : v.length < p.length)
		{
			return false;
		}
		for (int i = 0; i < p.length; i++)
		{
			// "x" is skipped only when wildcard is set; otherwise it is compared like any other
			// part.
			if (!(wildcard && "x".equalsIgnoreCase(p[i])) && com.ixdaria.backup.VersionUtil.compare(v[i], p[i]) != 0)
			{
				return false;
			}
		}
		return true;
	}
}
