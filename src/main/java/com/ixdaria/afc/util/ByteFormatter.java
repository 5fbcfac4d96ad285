package com.ixdaria.afc.util;

import java.util.Locale;

/**
 * A byte count as people read it: "512 bytes", "1.5 KB", "3.2 MB", ... up to TB.
 */
public class ByteFormatter
{
	public static String format(long bytes)
	{
		if (bytes < 1024)
			return bytes + " bytes";
		String[] units = { "KB", "MB", "GB", "TB" };
		double v = bytes;
		int i = -1;
		// Stops at TB, so 2048 TB gives "2048.0 TB".
		while (v >= 1024 && i < units.length - 1)
		{
			v /= 1024;
			i++;
		}
		// Locale.ROOT keeps the dot as the decimal mark in every locale.
		return String.format(Locale.ROOT, "%.1f %s", v, units[i]);
	}
}
