/*
 * Yields the root name once as a directory entry; hasNext turns false after the first call to
 * next.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;

public class SingleRootIterator
		extends FolderIterator
{
	private int visited = 0;

	// Constructor
	protected SingleRootIterator()
	{
	}

	@Override
	public boolean hasNext()
	{
		return (visited == 0);
	}

	@Override
	public FileAttribute next()
	{
		++visited;

		return (new FileAttribute("Office 365 Exchange Online",
				FileType.DIRECTORY));
	}
}
