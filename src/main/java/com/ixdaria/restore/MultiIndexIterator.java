/*
 * Chains several index cursors into one, in list order. hasNext moves a shared position past
 * drained cursors, and nextFile reads from the cursor at that position. close and setIndexKey go
 * to every cursor.
 */
package com.ixdaria.restore;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * The records of several index cursors (an index and its sub-indexes), one cursor after the other.
 */
public class MultiIndexIterator
	implements FileEntryIterator
{
	private final List iterators;

	private int current;

	public MultiIndexIterator(List iterators)
	{
		this.iterators = iterators;
	}

	public boolean hasNext()
	{
		// current only moves forward, so a drained cursor is never asked again; an empty list
		// gives false.
		for (; current < iterators.size(); current++)
		{
			if (((FileEntryIterator) iterators.get(current)).hasNext())
			{
				return true;
			}
		}
		return false;
	}

	public Object next()
	{
		return nextFile();
	}

	public BackupFile nextFile()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		return ((FileEntryIterator) iterators.get(current)).nextFile();
	}

	public void close()
	{
		for (Object it : iterators)
		{
			((FileEntryIterator) it).close();
		}
	}

	public void setIndexKey(String indexKey)
	{
		for (Object it : iterators)
		{
			((FileEntryIterator) it).setIndexKey(indexKey);
		}
	}
}
