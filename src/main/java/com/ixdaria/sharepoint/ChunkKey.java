package com.ixdaria.sharepoint;

/**
 * A chunk of a backup file in a writer cache: the backup file's key and the chunk's ID.
 */
public class ChunkKey
{
    private final long key;

    private final int chunkId;

    public ChunkKey( long key, int chunkId )
    {
        this.key     = key;
        this.chunkId = chunkId;
    }

    public boolean equals( Object o )
    {
        // Two keys are equal only when both the file key and the chunk id match.
        return o instanceof ChunkKey && ( (ChunkKey) o ).key == key && ( (ChunkKey) o ).chunkId == chunkId;
    }

    public int hashCode()
    {
        // Example: key 1, chunkId 2 gives 1*31+2 = 33.
        return Long.hashCode( key ) * 31 + chunkId;
    }
}
