package com.ixdaria.afc.util;

/**
 * Number helpers.
 */
public class NumberUtil
{
	/**
	 * Negative, zero or positive as a is below, equal to or above b.
	 */
	public static int compare(long a, long b)
	{
		// Long.compare avoids the overflow that subtracting b from a could cause.
		return Long.compare(a, b);
	}

	/**
	 * The 4 bytes of an int, most significant first.
	 */
	public static byte[] toBytes(int v)
	{
		return ByteUtil.toBytes(v, true);
	}
}
