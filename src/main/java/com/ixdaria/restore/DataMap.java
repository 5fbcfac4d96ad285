package com.ixdaria.restore;

import java.io.IOException;
import java.util.BitSet;

/**
 * Map of the super blocks of a disk that hold data: one bit per super block of the disk's total
 * size. Subclasses name the map and call initialize() once their sizes are set.
 */
public abstract class DataMap
{
    protected final long totalSize;

    protected final int superBlockSize;

    protected final StatusHandler statusHandler;

    protected BitSet blocks;

    protected DataMap(long totalSize, int superBlockSize, StatusHandler statusHandler) throws IOException
    {
        this.totalSize = totalSize;
        this.superBlockSize = superBlockSize;
        this.statusHandler = statusHandler;
    }

    protected void initialize() throws IOException
    {
        // A total size of zero is allowed and gives an empty map; a block size of zero would
        // divide by zero below.
        if (totalSize < 0 || superBlockSize <= 0)
        {
            throw new IOException("[" + getName() + "] Invalid size " + totalSize + " / " + superBlockSize);
        }
        // Rounds up so a partial last super block still gets a bit: 10000 bytes at 4096 per block
        // give 3 bits.
        blocks = new BitSet((int) ((totalSize + superBlockSize - 1) / superBlockSize));
    }

    public int getSuperBlockSize()
    {
        return superBlockSize;
    }

    protected abstract String getName();
}
