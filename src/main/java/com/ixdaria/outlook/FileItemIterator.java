package com.ixdaria.outlook;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the tasks of a To Do list page by page ($skip counts the tasks already read); a page is
 * fetched when the one before is used up, and the walk ends at a page without a next link.
 */
public abstract class FileItemIterator implements Iterator<Object>
{
	private Iterator<FileItem> current;
	private boolean more = true;
	private int offset;

	protected abstract TaskPage fetch(int offset) throws CloudApiException;

	@Override
	public boolean hasNext()
	{
		while ((current == null || !current.hasNext()) && more)
		{
			TaskPage page;
			try
			{
				page = fetch(offset);
			}
			catch (CloudApiException e)
			{
				// hasNext cannot throw a checked exception, so a failed fetch surfaces as
				// IllegalStateException with the cause.
				throw new IllegalStateException(e.getMessage(), e);
			}
			offset += page.getItems().size();
			// An empty page ends the walk even if it carries a next link, so offset cannot stall.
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
