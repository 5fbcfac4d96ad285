package com.ixdaria.sharepoint;

/**
 * The writer cache of a later restore of a backup file: it waits for the first one to fill the
 * cache, then takes the chunks from it.
 */
public class SharedCacheWriter extends WriterCache
{
    public SharedCacheWriter( CacheState cache )
    {
        super( cache );
    }

    public CacheState getCache()
    {
        return cache;
    }

    public ChunkWriter open( ChunkKey key )
    {
        return new CachedChunkWriter( cache, key );
    }

    /**
     * This writer only reads what the first restore put in the cache, so it has nothing to commit
     * or drop.
     */
    public void complete()
    {
    }

    public void abort()
    {
    }
}
