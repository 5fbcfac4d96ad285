package com.ixdaria.sharepoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The decoded chunks of one backup file, kept for the files that share them: filled by the first
 * restore of the backup file (ready once it completes; inactive when it failed).
 */
public class CacheState
{
    private final Map<ChunkKey, byte[]> chunks = new HashMap<ChunkKey, byte[]>();

    /**
     * Volatile, so other threads see a failure or readiness as soon as it is set without taking
     * the lock.
     */
    private volatile boolean active = true;

    private volatile boolean ready;

    public boolean isActive()
    {
        return active;
    }

    public boolean isReady()
    {
        return ready;
    }

    void setReady()
    {
        ready = true;
    }

    void setInactive()
    {
        active = false;
    }

    synchronized void put( ChunkKey key, byte[] data )
    {
        // A later put for the same key replaces the data.
        chunks.put( key, data );
    }

    synchronized byte[] get( ChunkKey key )
    {
        return chunks.get( key );
    }
}
