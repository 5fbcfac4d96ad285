/*
 * Holds a reusable byte array from BufferPool.INSTANCE for one chunk. init records the name,
 * declared size and valid length, rounds the size up to a cache bucket, and keeps the current
 * array only if it is big enough; release returns the array to the pool.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.BufferPool;

/**
 * Reusable chunk buffer taken from BufferPool.INSTANCE. Call release to give it back.
 */
public class BufferedChunkItem extends DataChunk
{
    private byte[] data = null;
    private int capacity = -1;
    private int length = 0;

    public BufferedChunkItem()
    {
        super("", -1);
    }

    public void release()
    {
        if(data != null)
        {
            BufferPool.INSTANCE.release(data);
            data = null;
        }
    }

    /**
     * The rounded capacity, not the valid length, sets the array size. For example, length 70000
     * rounds to 98304, so an existing array of 98304 bytes or more is kept and a 65536 one is
     * swapped. If the size is out of range, name, size and valid length are already set when the
     * exception is thrown.
     */
    public void init(String name, int length, int validLen) throws RestoreException
    {
        this.name = name;
        this.size = length;
        this.length = validLen;

        capacity = FileHandleCache.roundGroupSize(this.size);
        int bufSize = FileHandleCache.toGroupKey(capacity);

        if (data != null && data.length < bufSize)
        {
            BufferPool.INSTANCE.release(data);
            data = null;
        }
        if (data == null)
        {
            data = BufferPool.INSTANCE.allocate(bufSize);
        }
    }

    public byte[] getData()
    {
        return data;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public int getLength()
    {
        return length;
    }
}
