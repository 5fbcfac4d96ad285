/*
 * Forwards all four constructor arguments to the cache-backed parent iterator, which may throw
 * CacheException, and returns each entry from the parent's next() unchanged.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloud.CacheException;

/**
 * Adds no behaviour to CacheFolderIterator.
 */
public class ExchangeFolderIterator2 extends CacheFolderIterator
{
	public ExchangeFolderIterator2(CacheContext context, String path, boolean recursive, boolean includeFolder) throws CacheException
	{
		super(context, path, recursive, includeFolder);
	}

	public FileAttribute next()
	{
		return super.next();
	}
}
