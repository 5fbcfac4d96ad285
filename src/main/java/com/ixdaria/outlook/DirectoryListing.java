package com.ixdaria.outlook;

import java.util.Iterator;
import java.util.List;

/**
 * A listing of entries the manager has at hand (its own folders of the tree).
 */
public class DirectoryListing extends ItemListing
{
	private final List entries;

	public DirectoryListing(BaseManager manager, List entries)
	{
		super(manager, false);
		this.entries = entries;
	}

	DirectoryListing(BaseManager manager, ListRequest request)
	{
		super(manager, request);
		this.entries = null;
	}

	@Override
	protected void addChildren()
	{
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			// Entries are added in list order, as they are, with no check or copy.
			options.add(it.next());
		}
	}
}
