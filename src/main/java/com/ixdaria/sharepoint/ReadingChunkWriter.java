package com.ixdaria.sharepoint;

/**
 * A chunk writer that reads its chunk even when none of the restored files needs it (to fill the
 * cache).
 */
public class ReadingChunkWriter extends ChunkWriter
{
    /**
     * This is built exactly like a ChunkWriter; the class itself is what marks the read-anyway
     * behaviour.
     */
    public ReadingChunkWriter( CacheState cache, ChunkKey key )
    {
        super( cache, key );
    }
}
