package com.ixdaria.backup;

import java.util.Comparator;

/**
 * Orders sub-indexes (SubIndex and LegacySubIndex) by name, which is the job they were written
 * in, so that older entries are merged first.
 */
public class IndexFileComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		// Plain, case-sensitive string order. Every element must be an EntryOwner.
		return name(a).compareTo(name(b));
	}

	private static String name(Object o)
	{
		return ((EntryOwner)o).getName();
	}
}
