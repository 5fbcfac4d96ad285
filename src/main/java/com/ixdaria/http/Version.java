/*
 * Splits a version string into major, minor, build and revision parts and compares versions by
 * their dotted form. The constructor first normalizes the input to four dot-separated parts,
 * padding with "x", and then splits it. Any part left unset stays "x".
 */
package com.ixdaria.http;

import java.util.StringTokenizer;

public class Version
{
	private String major = "x";

	private String minor = "x";

	private String build = "x";

	private String revision = "x";

	public Version(String version)
	{
		parseParts(normalize(version));
	}

	public String formatDotted()
	{
		return major + "." + minor + "." + build + "." + revision;
	}

	public String getCompactString()
	{
		return major + minor + build + revision;
	}

	/**
	 * Returns false for null or for an equal dotted form. This method differs from isDifferentFrom
	 * only in the order of arguments passed to isEqual.
	 */
	public boolean differsFrom(Version previousVersion)
	{
		if (previousVersion == null)
		{
			return false;
		}
		else if (StringCompare.isEqual(previousVersion.formatDotted(), formatDotted()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean isDifferentFrom(Version newVersion)
	{
		if (newVersion == null)
		{
			return false;
		}
		else if (StringCompare.isEqual(formatDotted(), newVersion.formatDotted()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean matches(String expression)
	{
		return StringCompare.matches(expression, formatDotted());
	}

	// Brings the version into the four part dotted form, padding missing parts with "x".
	private String normalize(String version)
	{
		// A null version yields "", which parseParts skips, leaving all four parts as "x".
		if (version == null)
		{
			return "";
		}

		int parts = 0;
		String result = "";

		// Without a dot, each character becomes a part: "123" gives "1.2.3.x". With "12345", parts
		// is 5, so only the first four characters are used and nothing is padded.
		if (version.indexOf(".") == -1)
		{
			for (int i = 0; i < version.length() && i < 4; i++)
			{
				result += (i != 0 ? "." : "") + String.valueOf(version.charAt(i));
			}

			parts = version.length();
		}
		else
		{
			// Only this branch lowercases. StringTokenizer skips empty tokens, so "1..2" becomes
			// "1.2.x.x".
			StringTokenizer st = new StringTokenizer(version.toLowerCase(), ".");
			while (st.hasMoreTokens())
			{
				result += (parts != 0 ? "." : "") + st.nextToken();
				parts++;
			}
		}

		for (int i = parts; i < 4; i++)
		{
			result += (i != 0 ? "." : "") + "x";
		}

		return result;
	}

	private void parseParts(String version)
	{
		String v = version;

		// For non-empty input, normalize always supplies at least three dots, so each indexOf
		// below finds one.
		if (!"".equals(v))
		{
			major = v.substring(0, v.indexOf("."));
			v = v.substring(v.indexOf(".") + 1);
			this.minor = v.substring(0, v.indexOf("."));
			v = v.substring(v.indexOf(".") + 1);
			this.build = v.substring(0, v.indexOf("."));
			// The revision takes the whole remainder, so "1.2.3.4.5" gives revision "4.5".
			this.revision = v.substring(v.indexOf(".") + 1);
		}
	}
}
