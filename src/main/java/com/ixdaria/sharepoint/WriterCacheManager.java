package com.ixdaria.sharepoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The writer caches of a restore, one for each backup file (by name and key): the first restore
 * of a backup file fills its cache (NewCacheWriter), later ones of files sharing its chunks take
 * them from there (SharedCacheWriter).
 */
public class WriterCacheManager
{
    private final Map<String, CacheState> caches = new HashMap<String, CacheState>();

    public synchronized WriterCache getWriterCache( String name, long key, boolean shared )
    {
        // One entry per name and key, e.g. "report#42"; the first request for an entry always gets
        // a NewCacheWriter over a new CacheState.
        String k = name + "#" + key;
        CacheState cache = caches.get( k );
        if ( cache == null )
        {
            cache = new CacheState();
            caches.put( k, cache );
            return new NewCacheWriter( cache );
        }
        // Later requests get the existing CacheState; a non-shared one still gets a NewCacheWriter
        // over it.
        return shared ? new SharedCacheWriter( cache ) : new NewCacheWriter( cache );
    }
}
