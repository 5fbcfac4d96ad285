/*
 * Walks the children of a folder node taken from the cache at construction, creating the node's
 * iterator lazily on the first hasNext or next. Running out of items or calling close ends the
 * iteration once and unregisters this iterator from the cache; afterwards hasNext returns false
 * and next or remove throw.
 */
package com.ixdaria.cloud;

import java.util.Iterator;

/**
 * Iterates the children of a completely cached folder. The folder is released, for other
 * iterators and for eviction, when the iteration ends or the iterator is closed.
 */
class FolderNodeIterator extends CachedIterator
{
	private final FolderNodeCache cache;
	private FolderNode folderNode;
	private Iterator items;
	private boolean closed;

	FolderNodeIterator(FolderNodeCache cache, CacheOperations cacheOperations, String sPath, boolean bReadOnly, boolean bForFileInfoOnly) throws CacheException
	{
		super(cacheOperations, sPath, bReadOnly, bForFileInfoOnly);
		this.cache = cache;
		this.folderNode = cache.getFolderNode(sPath);
	}

	public boolean hasNext()
	{
		if (closed)
		{
			return false;
		}
		if (items == null)
		{
			items = folderNode.iterator();
		}
		boolean bHasNext = false;
		try
		{
			bHasNext = items.hasNext();
		}
		finally
		{
			// The check sits in finally, so if items.hasNext throws, bHasNext is still false and
			// the iterator closes too.
			if (!bHasNext)
			{
				close();
			}
		}
		return bHasNext;
	}

	public FileAttribute next()
	{
		if (closed)
		{
			throw new CacheException("[FolderNodeIterator.next] Iterator of " + path + " is closed");
		}
		if (items == null)
		{
			items = folderNode.iterator();
		}
		FileAttribute fAtt = (FileAttribute) items.next();
		setCurrent(fAtt);
		return fAtt;
	}

	public void remove()
	{
		if (closed)
		{
			throw new CacheException("[FolderNodeIterator.remove] Iterator of " + path + " is closed");
		}
		items.remove();
		// Keeps the node's stored item count in step with the removal before flushing it.
		folderNode.setItemCount(folderNode.getItemCount() - 1);
		folderNode.flush();
		setCurrent(null);
	}

	public synchronized void close()
	{
		if (closed)
		{
			return;
		}
		closed = true;
		try
		{
			// endIterating runs only if folderNode.iterator was actually obtained, which pairs
			// each start with one end.
			if (items != null)
			{
				folderNode.endIterating();
			}
		}
		finally
		{
			items = null;
			folderNode = null;
			// This is in finally, so the iterator is unregistered even when endIterating throws.
			cache.unregisterIterator(path, this);
		}
	}
}
