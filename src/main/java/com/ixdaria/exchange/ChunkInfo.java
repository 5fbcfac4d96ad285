/*
 * Describes one chunk of a backup stream by its starting offset and length.
 */
package com.ixdaria.exchange;

public class ChunkInfo
{

    public ChunkInfo()
    {
    }

    public long getOffset()
    {
        return offset;
    }

    private long offset;

    public long getLength()
    {
        return length;
    }

    private long length;
}
