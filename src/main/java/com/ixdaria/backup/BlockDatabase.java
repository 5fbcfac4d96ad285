package com.ixdaria.backup;

import java.util.Iterator;
import java.util.List;

/**
 * The entries of a sub-index as read, in path order.
 */
public class BlockDatabase implements Iterator
{
	private final Iterator<BackupFileEntry> it;

	/**
	 * The list is iterated as given; its order is the path order.
	 */
	public BlockDatabase(List<BackupFileEntry> entries)
	{
		this.it = entries.iterator();
	}

	public boolean hasNext()
	{
		return it.hasNext();
	}

	public Object next()
	{
		return it.next();
	}

	/**
	 * Reads and drops the remaining entries; afterwards hasNext is false.
	 */
	public void close()
	{
		while (it.hasNext())
		{
			it.next();
		}
	}
}
