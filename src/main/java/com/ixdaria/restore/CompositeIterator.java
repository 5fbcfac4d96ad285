/*
 * Chains a list of iterators into one: hasNext moves a shared position past each null or used-up
 * iterator, and next reads from the iterator at that position.
 */
package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The elements of several iterators, one iterator after the other; close closes every iterator
 * that holds a resource.
 */
public class CompositeIterator implements CloseableIterator
{
	private final List iterators;
	private int current = 0;

	public CompositeIterator(List iterators)
	{
		this.iterators = iterators;
	}

	public boolean hasNext()
	{
		while (current < iterators.size())
		{
			Iterator it = (Iterator) iterators.get(current);
			if (it != null && it.hasNext())
			{
				return true;
			}
			// The position only moves forward, so a passed iterator is never asked again.
			current++;
		}
		return false;
	}

	public Object next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		return ((Iterator) iterators.get(current)).next();
	}

	public void close()
	{
		for (Object it : iterators)
		{
			// A null entry fails instanceof and is skipped.
			if (it instanceof CloseableIterator)
			{
				((CloseableIterator) it).close();
			}
		}
	}
}
