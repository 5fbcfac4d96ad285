package com.ixdaria.outlook;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Walks the folders of a folder list page by page ($skip counts the folders already read); a
 * page is fetched when the one before is used up.
 */
public abstract class FolderPager implements Iterator<Map<String, Object>>
{
	private Iterator<Map<String, Object>> current;
	private boolean more = true;
	private int offset;

	protected abstract FolderPage fetch(int offset);

	@Override
	public boolean hasNext()
	{
		while ((current == null || !current.hasNext()) && more)
		{
			// fetch declares no checked exception, so its failures reach the caller of hasNext
			// unchanged.
			FolderPage page = fetch(offset);
			offset += page.getFolders().size();
			// An empty page ends the walk even with a next link. The offset advances by the
			// folders read and serves as $skip.
			more = page.hasNext() && !page.getFolders().isEmpty();
			current = page.getFolders().iterator();
		}
		return current != null && current.hasNext();
	}

	@Override
	public Map<String, Object> next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		return current.next();
	}
}
