package com.ixdaria.afc.util;

/**
 * Sizes as people read them.
 */
public class SizeUtil
{
	/**
	 * E.g. 512 gives "512 B", 1536 gives "1.5 KB", 3 * 1024 * 1024 gives "3.0 MB".
	 */
	public static String toReadableSize(long size)
	{
		if (size < 1024)
			return size + " B";
		String[] units = { "KB", "MB", "GB", "TB", "PB" };
		double value = size;
		int unit = -1;
		// Scaling stops at PB, so Long.MAX_VALUE gives "8192.0 PB".
		while (value >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		return String.format(java.util.Locale.US, "%.1f %s", value, units[unit]);
	}

	/**
	 * The size with its unit prefix and the given decimals, the unit ("B") left to the caller:
	 * 1536 with 1 decimal gives "1.5K", 512 gives "512".
	 */
	public static String formatSize(long size, int decimals)
	{
		String[] units = { "", "K", "M", "G", "T", "P" };
		double value = size;
		int unit = 0;
		// Math.abs lets negative sizes scale too: -2048 with 1 decimal gives "-2.0K".
		while (Math.abs(value) >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		// Below 1024 the whole number is shown, without decimals.
		return unit == 0 ? Long.toString(size) : String.format(java.util.Locale.US, "%." + decimals + "f%s", value, units[unit]);
	}
}
