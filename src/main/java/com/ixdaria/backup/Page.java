package com.ixdaria.backup;

import java.util.List;

/**
 * One page of an index listing and the number of entries counted (negative when the count stopped
 * early and more may follow).
 */
public class Page
{
	private final List entries;

	private final long count;

	/**
	 * The list is kept as given, not copied. A negative count means counting stopped early.
	 */
	public Page(List entries, long count)
	{
		this.entries = entries;
		this.count = count;
	}

	public List getEntries()
	{
		return entries;
	}

	public long getCount()
	{
		return count;
	}
}
