package com.ixdaria.outlook;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the To Do task lists page by page ($skip counts the lists already read); a page is
 * fetched when the one before is used up, and the walk ends at a page without a next link.
 */
public abstract class DirectoryItemIterator implements Iterator<Object>
{
	private Iterator<DirectoryItem> current;
	private boolean more = true;
	private int offset;

	protected abstract TaskListPage fetch(int offset);

	@Override
	public boolean hasNext()
	{
		// The loop skips empty pages until an item turns up or there are no more pages.
		while ((current == null || !current.hasNext()) && more)
		{
			TaskListPage page = fetch(offset);
			// The offset grows by the lists read, so pages of 10 are fetched at $skip 0, 10, 20
			// and so on.
			offset += page.getItems().size();
			// An empty page ends the walk even with a next link, so the iterator cannot loop on
			// one.
			more = page.getNextLink() != null && !page.getItems().isEmpty();
			current = page.getItems().iterator();
		}
		return current != null && current.hasNext();
	}

	@Override
	public Object next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		return current.next();
	}
}
