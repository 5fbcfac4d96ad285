package com.ixdaria.afc.util;

/**
 * Orders values that may be missing: null first, then by their natural order.
 */
public class CompareUtil
{
	public static <T extends Comparable<T>> int compare(T a, T b)
	{
		if (a == null)
			return b == null ? 0 : -1;
		// Two nulls are equal, and a null sorts before any value.
		return b == null ? 1 : a.compareTo(b);
	}
}
