/*
 * Iterates over the children of one folder node held in the PersistentCache that the given
 * CacheContext supplies at construction. hasNext opens the node's iterator on its first call. Once
 * that iterator reports no more entries, hasNext releases the node back to the cache and closes
 * it, and close does the same for an early exit. remove deletes the last returned entry, lowers
 * the node's child count and commits the node.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cloud.CacheException;

import java.util.Iterator;

public class CacheFolderIterator extends FolderIterator implements CloudFileSystem
{
	private String path;
	private PersistentCache cache;
	private CacheFolderNode folderNode;
	/**
	 * Created lazily by hasNext, so next and remove rely on hasNext having been called first;
	 * release sets it back to null.
	 */
	private Iterator items;
	private CacheContext store;
	private boolean recursive;
	private boolean sortedResults;
	private boolean closed;
	private FileAttribute current;
	
	public CacheFolderIterator(CacheContext store, String sPath, boolean recursive, boolean sort) throws CacheException
	{
		this.store = store;
		this.cache = store.getCache();
		this.path = sPath;
		this.folderNode = cache.getFolderNode(sPath);
		this.recursive = recursive;
		this.sortedResults = sort;
		this.items = null;
		this.closed = false;
	}
	
	@Override
	public boolean hasNext()
	{
		if(this.closed)
		{
			return false;
		}
		
		if(this.items == null)
		{
			this.items = this.folderNode.iterator();
		}
		
		boolean rv = false;
		
		// rv stays false if items.hasNext throws, so the finally block releases the node on
		// failure as well as on exhaustion.
		try
		{
			rv = this.items.hasNext();
		}
		finally
		{
			if(!rv)
			{
				this.release();
			}
		}
		return rv;
	}
	
	@Override
	public FileAttribute next()
	{
		if(this.closed)
		{
			throw new RuntimeException("[" + CacheFolderIterator.class.getSimpleName() + ".next] " +
					"Try to get next item from a closed " + CacheFolderIterator.class.getSimpleName() + ", " +
					"sPath: " + this.path);
		}
		FileAttribute next = (FileAttribute)this.items.next();
		this.current = next;
		return next;
	}
	
	@Override
	public void remove()
	{
		if(this.closed)
		{
			throw new RuntimeException("[" + CacheFolderIterator.class.getSimpleName() + ".remove] " +
					"Try to remove item from a closed " + CacheFolderIterator.class.getSimpleName() + ", " + 
					"sPath: " + this.path);
		}
		this.items.remove();

		// The count is kept by hand: a node with 5 children is committed with 4. The entry is
		// already removed from the iterator when commit runs.
		int children = this.folderNode.getChildCount();
		this.folderNode.setChildCount(children - 1);
		try 
		{
			this.folderNode.commit();
		}
		catch (BackupFileException x)
		{
			throw new RuntimeException("[" + CacheFolderIterator.class.getSimpleName() + ".remove] " +
					"failed in commit change in folderNode: " + x.getMessage());
		}
	}
	
	@Override
	public void close() 
	{
		this.release();
	}
	
	/**
	 * The closed flag is set in finally, so a second call returns at once, even after
	 * releaseFolderNode or close threw. The node is released in the cache before it is closed.
	 */
	private synchronized void release()
	{
		if(this.closed)
		{
			return;
		}
		
		try
		{
			this.cache.releaseFolderNode(this.path);
			this.folderNode.close();
		}
		finally
		{
			this.closed = true;
			this.items = null;
			this.folderNode = null;
		}
	}

	public FileAttribute getCurrent()
	{
		return this.current;
	}

	public final boolean isRecursive()
	{
		return recursive;
	}

	protected final CacheContext getStore()
	{
		return this.store;
	}

	protected final String getPath()
	{
		return this.path;
	}

	/**
	 * A slash is inserted only when sDir is non-empty: ("a", "b") gives "a/b", and ("", "b") gives
	 * "b".
	 */
	protected String joinPath(String sDir, String sChild)
	{
		StringBuffer sb = new StringBuffer(sDir);
		if(sb.length() > 0)
		{
			sb.append("/");
		}
		sb.append(sChild);
		return sb.toString();
	}

}
