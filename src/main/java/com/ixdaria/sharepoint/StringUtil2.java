package com.ixdaria.sharepoint;

import com.ixdaria.backup.PathCodec;

/**
 * Helpers on names of the SQL Server selection tree: a name as one path segment (PathCodec), a
 * name as the server reports it, and a size for the log.
 */
public class StringUtil2
{
	public static String encode(String name)
	{
		return PathCodec.encode(name);
	}

	public static String decode(String segment)
	{
		return PathCodec.decodePath(segment);
	}

	/** The name trimmed; null becomes "". */
	public static String normalize(String name)
	{
		return name == null ? "" : name.trim();
	}

	/** A size in bytes as "12.3 MB" (B, KB, MB, GB, TB by 1024). */
	public static String formatSize(long size)
	{
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double v = size;
		int i = 0;
		// The loop stops at TB, so larger sizes stay in TB, e.g. "2048.0 TB".
		while (v >= 1024 && i < units.length - 1)
		{
			v /= 1024;
			i++;
		}
		// Sizes under 1024, negative ones too, stay whole, e.g. "512 B". 1536 gives "1.5 KB". ROOT
		// keeps the dot as the decimal sign.
		return i == 0 ? size + " B" : String.format(java.util.Locale.ROOT, "%.1f %s", v, units[i]);
	}
}
