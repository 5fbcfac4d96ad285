/*
 * Keeps open resources keyed by name and id, with reference counts, and closes unused ones when
 * the cache fills. acquire returns the cached value or one made by createResource, and counts each
 * caller. release removes one count, while evict, evictPrefix and closeAll close entries directly.
 * Every access locks the map, and refCount is changed only under that lock.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ResourceCache
{
	private final Map/*<String, CachedResource>*/ cache = new LinkedHashMap(); 
		
	private int maxSize;
	
	/**
	 * @param maxSize Maximum number of files to cache.
	 */
	public ResourceCache(int maxSize)
	{
		this.maxSize = maxSize;
	}
	
	public void closeAll()
	{
		synchronized (this.cache)
		{
			for (Iterator it = this.cache.values().iterator(); it.hasNext(); )
			{
				CachedResource oCache = (CachedResource)it.next();
				try
				{
					oCache.close();
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
			this.cache.clear();
		}
	}
	
	protected abstract CachedResource createResource(String key, long id, CacheOptions options)throws IOException;
		
	public CachedResource acquire(String key, long id, CacheOptions options)
		throws IOException
	{
		synchronized (this.cache)
		{
			String lookupKey = buildKey(key, id);
			
			CachedResource value = (CachedResource)this.cache.get(lookupKey);
			if (value == null)
			{
				value = createResource(key, id, options);//open the file with options
				// A null from createResource is returned as it is, without being cached or
				// counted.
				if( value == null)
					return null;

				// At or above maxSize, every entry that has no references and is evictable is
				// closed and dropped; if all entries are in use, nothing is removed and the map
				// grows past maxSize.
				if (this.cache.size() >= this.maxSize)
				{
					// Close and drop every unreferenced, evictable entry.
					for (Iterator it = this.cache.entrySet().iterator(); it.hasNext(); )
					{
						CachedResource v2 = (CachedResource)((Map.Entry)it.next()).getValue();
						if( v2.refCount <= 0 && v2.isEvictable())
						{
							try
							{
								v2.close();
							}
							catch(Throwable t)
							{
								t.printStackTrace();
							}
							it.remove();
						}
					}
				}

				this.cache.put(lookupKey, value);
			}
			// Both a hit and a new entry are counted, so each acquire needs one matching release.
			value.refCount++;
			return value;
		}
	}
	
	public void release(CachedResource value)
	{
		synchronized (this.cache)
		{
			// The count never goes below zero, so an extra release has no effect.
			if (value.refCount > 0)
			{
				value.refCount--;
			}
		}		
	}
	
	public void evict(String name, long fileId)
	throws IOException
	{
		synchronized (this.cache)
		{
			// The entry is closed even if callers still hold references to it.
			CachedResource oCache = (CachedResource)this.cache.remove(buildKey(name, fileId));
			if (oCache != null)
			{
				oCache.close();
			}	
		} 
	}

	public void evictPrefix(String pathPrefix)
	throws IOException
	{
		synchronized (this.cache)
		{
			Iterator entries = this.cache.entrySet().iterator();
			while (entries.hasNext())
			{
				Map.Entry mapEntry = (Map.Entry)entries.next();
				// For prefix "/a" this matches "/a/x_3" but not "/ab_3".
				if (((String)mapEntry.getKey()).startsWith(pathPrefix + File.separator))
				{
					CachedResource resource = (CachedResource)mapEntry.getValue();
					if (resource != null)
					{
						resource.close();
					}
					entries.remove();
				}
			}
		}
	}
	
	private String buildKey(String name, long fileId)
	{
		// For example, ("a.dat", 7) gives "a.dat_7" and ("a.dat", -1) gives "a.dat".
		return (-1 != fileId) ? (name + "_" + fileId) : name;
	}
}
