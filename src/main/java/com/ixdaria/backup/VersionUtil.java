package com.ixdaria.backup;

/**
 * Picks the command generation by the application version a backup set was created with.
 */
public class VersionUtil
{
	/** The first application version whose Exchange mail backup sets use the new Exchange mail command. */
	static final String NEW_EXCHANGE_BACKUP_VERSION = "7.0";

	/**
	 * True when the set's version is at least {@link #NEW_EXCHANGE_BACKUP_VERSION}; an empty version
	 * is a set of this version.
	 */
	public static boolean useNewExchangeBackup(String applicationVersion)
	{
		// A null or blank version returns true before compare runs, since compare would fail on
		// null.
		return applicationVersion == null || applicationVersion.trim().length() == 0 || compare(applicationVersion, NEW_EXCHANGE_BACKUP_VERSION) >= 0;
	}

	/**
	 * Compares dotted versions number by number ("6.29" &lt; "7.0" &lt; "7.1.2").
	 */
	public static int compare(String v1, String v2)
	{
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		// Missing parts count as 0, so "7" equals "7.0".
		for (int i = 0; i < Math.max(a.length, b.length); i++)
		{
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y)
			{
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * True when the version is the given one or later ("10.2" is at least "7").
	 */
	public static boolean isAtLeast(String version, String least)
	{
		return compare(version, least) >= 0;
	}

	private static int parse(String s)
	{
		try
		{
			// Only the leading digits count, so "2beta" is 2. A part with no leading digit, such
			// as "beta" or "", or one too big for an int, is 0.
			return Integer.parseInt(s.replaceAll("[^0-9].*$", ""));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
