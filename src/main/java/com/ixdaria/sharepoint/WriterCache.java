package com.ixdaria.sharepoint;

/**
 * The writer cache of one backup file: gives the writer of each of its chunks, counts what was
 * kept, and ends (complete) or fails (abort) the cache.
 */
public class WriterCache
{
    protected final CacheState cache;

    private long written;

    private int blocks;

    public WriterCache( CacheState cache )
    {
        this.cache = cache;
    }

    public ChunkWriter open( ChunkKey key )
    {
        return new ChunkWriter( cache, key );
    }

    /**
     * Only WRITTEN counts: blocks grows by one and written by length bytes. It is synchronized
     * together with getWritten.
     */
    public synchronized void record( WriteResult result, long position, int length )
    {
        if ( result == WriteResult.WRITTEN )
        {
            blocks++;
            written += length;
        }
    }

    public synchronized long getWritten()
    {
        return written;
    }

    public void complete()
    {
        cache.setReady();
    }

    public void abort()
    {
        cache.setInactive();
    }
}
