package com.ixdaria.afc.util;

/**
 * Long helpers.
 */
public class LongUtils
{
	/**
	 * Reads a value written by Long.toHexString (or another unsigned rendering): "ffffffffffffffff"
	 * in radix 16 gives -1.
	 */
	public static long parseLong(String s, int radix)
	{
		return Long.parseUnsignedLong(s, radix);
	}
}
