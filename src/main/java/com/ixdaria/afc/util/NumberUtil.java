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
		return Long.compare(a, b);
	}
}
