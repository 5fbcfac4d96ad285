package com.ixdaria.sharepoint;

/**
 * A chunk writer that takes its chunk from the cache rather than from the backup file.
 */
public class CachedChunkWriter extends ChunkWriter
{
    public CachedChunkWriter( CacheState cache, ChunkKey key )
    {
        super( cache, key );
    }

    public void readCached( BlockBuffer block )
    {
        byte[] data = cache.get( key );
        if ( data == null )
        {
            // A miss marks the block as failed instead of throwing, and leaves its data as they
            // were.
            block.setError( "Chunk not in cache" );
            return;
        }
        // Sized to the cached chunk: its chunk size and file size are both its length.
        block.init( data.length, data.length );
        System.arraycopy( data, 0, block.getBytes(), 0, data.length );
        block.flip();
    }

    public WriteResult flush( BlockBuffer block )
    {
        return WriteResult.SKIPPED;
    }
}
