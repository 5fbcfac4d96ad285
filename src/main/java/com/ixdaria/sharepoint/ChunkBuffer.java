package com.ixdaria.sharepoint;

/**
 * The decoded data of one chunk: the bytes from the offset up to the length.
 */
public class ChunkBuffer
{
    protected byte[] bytes = new byte[0];

    protected int offset;

    protected int length;

    protected boolean loaded;

    /**
     * Makes room for a chunk of the size (at least the capacity; -1 for the size) and empties it.
     */
    public void init( int capacity, int size )
    {
        // The array only grows and is reused. For example, with 4096 bytes held, init(-1, 8192)
        // makes an 8192-byte array, and init(16384, 100) then grows it to 16384 with a length of
        // 100.
        int need = Math.max( capacity, size );
        if ( bytes.length < need )
            bytes = new byte[need];
        offset = 0;
        // Old bytes are not cleared. Only offset..offset+length counts.
        length = size;
        loaded = false;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public int getOffset()
    {
        return offset;
    }

    public int getLength()
    {
        return length;
    }

    /**
     * The data are read in: the buffer is ready to be written out.
     */
    public void flip()
    {
        loaded = true;
    }
}
