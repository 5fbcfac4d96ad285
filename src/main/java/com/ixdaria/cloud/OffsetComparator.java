package com.ixdaria.cloud;

import java.util.Comparator;

/**
 * Orders blocks by their offset in the file.
 */
class OffsetComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		// Long.compare cannot overflow the way subtraction would; non-Block arguments throw
		// ClassCastException.
		return Long.compare(((Block) o1).getOffset(), ((Block) o2).getOffset());
	}
}
