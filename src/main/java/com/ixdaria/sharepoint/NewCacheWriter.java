package com.ixdaria.sharepoint;

/**
 * The writer cache of the first restore of a backup file: it reads every chunk (also those its
 * own files do not need) and keeps them for the files that share them.
 */
public class NewCacheWriter extends WriterCache
{
    public NewCacheWriter( CacheState cache )
    {
        super( cache );
    }

    public ChunkWriter open( ChunkKey key )
    {
        // Each open builds a new ReadingChunkWriter over the shared cache state for that chunk.
        return new ReadingChunkWriter( cache, key );
    }
}
