package com.ixdaria.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * An iterator over the children of a cached folder. getCurrent() is the element last returned,
 * the one remove() takes out.
 */
public abstract class CachedIterator extends FolderIterator
{
	protected final CacheOperations cacheOperations;
	protected final String path;
	protected final boolean readOnly;
	protected final boolean forFileInfoOnly;
	/**
	 * Null until a subclass sets it.
	 */
	private FileAttribute current;

	protected CachedIterator(CacheOperations cacheOperations, String sPath, boolean bReadOnly, boolean bForFileInfoOnly) throws CacheException
	{
		this.cacheOperations = cacheOperations;
		this.path = sPath;
		this.readOnly = bReadOnly;
		this.forFileInfoOnly = bForFileInfoOnly;
	}

	public String getPath()
	{
		return path;
	}

	public FileAttribute getCurrent()
	{
		return current;
	}

	protected void setCurrent(FileAttribute current)
	{
		// Subclasses set this on each next(), so remove() takes out the element last returned.
		this.current = current;
	}

	/**
	 * Narrows the element type to FileAttribute.
	 */
	@Override
	public abstract FileAttribute next();
}
