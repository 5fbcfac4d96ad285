package com.ixdaria.sharepoint;

/**
 * Where a chunk's stored data lie in its backup file: the start and the stored length.
 */
public class ChunkHeader
{
    /**
     * A long, so chunks can start past 2 GB in the file. The stored length is an int.
     */
    protected final long start;

    protected final int length;

    public ChunkHeader( long start, int length )
    {
        this.start  = start;
        this.length = length;
    }

    public long getStart()
    {
        return start;
    }

    public int getLength()
    {
        return length;
    }
}
