/*
 * Wraps a HashSet of boxed Long values. add returns false for a duplicate and leaves the set
 * unchanged.
 */
package com.ixdaria.ani.util;

import java.util.HashSet;

/**
 * A set of long values.
 */
public class LongSet
{
	private final HashSet<Long> values = new HashSet<Long>();

	public boolean add(long value)
	{
		return values.add(value);
	}

	public boolean contains(long value)
	{
		return values.contains(value);
	}

	public void clear()
	{
		values.clear();
	}
}
