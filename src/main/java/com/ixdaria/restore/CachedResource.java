/*
 * Base for resources held by ResourceCache, carrying the reference count that the cache uses to
 * decide eviction.
 */
package com.ixdaria.restore;

import java.io.IOException;

public abstract class CachedResource
{
	protected int refCount = 0;
	
	protected CachedResource(){}
	protected abstract void close() throws IOException;
	
	//Cache is evictable by default.
	protected boolean isEvictable()
	{
		return true;
	}
}
