package com.ixdaria.outlook;

import java.util.Iterator;

/**
 * The groups of a Graph listing, one GraphGroup at a time.
 */
public class GroupIterator implements Iterator
{
	/**
	 * No remove; Iterator's default remove throws UnsupportedOperationException.
	 */
	private final Iterator groups;

	public GroupIterator(Iterator groups)
	{
		this.groups = groups;
	}

	public boolean hasNext()
	{
		return groups.hasNext();
	}

	public Object next()
	{
		return groups.next();
	}
}
