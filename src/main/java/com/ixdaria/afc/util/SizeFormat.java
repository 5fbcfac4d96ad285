package com.ixdaria.afc.util;

/** A byte count as text with its unit prefix (see SizeUtil.formatSize). */
public class SizeFormat
{
	public static String format(long size, int decimals)
	{
		// There is no space before the unit letter: 1536 with 1 decimal gives "1.5K".
		return SizeUtil.formatSize(size, decimals);
	}
}
