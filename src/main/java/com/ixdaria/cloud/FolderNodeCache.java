/*
 * Hands its arguments unchanged to CloudCache and overrides only the iterator factory, so each
 * folder listing is a FolderNodeIterator over this cache.
 */
package com.ixdaria.cloud;

import java.io.File;

/**
 * A CloudCache whose listings iterate the cached FolderNodes themselves.
 */
public class FolderNodeCache extends CloudCache
{
	public FolderNodeCache(CacheOperations cacheOperations, Class nodeClass, File cacheDir, boolean strictParent)
	{
		super(cacheOperations, nodeClass, cacheDir, strictParent);
	}

	/**
	 * The caller's operations, path and flags pass straight through to the iterator.
	 */
	protected CachedIterator createFolderIterator(CacheOperations cacheOperations, String path, boolean readOnly, boolean bForFileInfoOnly) throws CacheException
	{
		return new FolderNodeIterator(this, cacheOperations, path, readOnly, bForFileInfoOnly);
	}
}
