/*
 * A PersistentCache that keeps an ExchangeManager and uses it when creating entries. Each
 * requested folder listing is built from that session, the path, and the recursive and sort flags.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloud.CacheException;

import java.io.File;

class PersistentCacheFactory extends PersistentCache
{
	final ExchangeManager cacheSession;
	
	PersistentCacheFactory(ExchangeManager cacheSession, CacheContext context, Class entryClass, File f)
	{
		super(context, entryClass, f);
		this.cacheSession = cacheSession;
	}
	
	@Override
	protected CacheFolderIterator createEntry(CacheContext context, String sPath, boolean recursive, boolean sort) throws CacheException
	{
		return new ExchangeFolderIterator2(this.cacheSession, sPath, recursive, sort);
	}
}
