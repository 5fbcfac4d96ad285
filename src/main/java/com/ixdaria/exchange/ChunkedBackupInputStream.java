/*
 * Streams data from a BackupDataSource as an ordered series of chunks. When the current chunk is
 * used up, advanceChunk seeks the source to the next chunk's offset and loads its length into
 * remaining. Once no chunks are left, remaining becomes -1, which read reports as end of stream.
 * Header bytes held in buffer are served before any chunk data.
 */
package com.ixdaria.exchange;

import java.io.FilterInputStream;
import java.util.ArrayList;

public class ChunkedBackupInputStream extends FilterInputStream
{

    private BackupDataSource dataSource;

    private int chunkIndex;

    private long remaining;

    private boolean headerConsumed;

    private int bufferPos;

    private byte buffer[];

    private long totalSize;

    private ArrayList chunks;

    private ChunkedBackupInputStream()
    {
        super(null);
    }

    @Override
    public synchronized int read(byte b[], int off, int len)
    {
        if (remaining == 0L)
        {
            advanceChunk();
        }

        if (remaining == -1L)
        {
            return -1;
        }

        // Caps a data read at what is left in the current chunk; the result fits in an int because
        // it is at most len.
        int size = (int)Math.min(len, remaining);
        int read = 0;
        // Header reads are bounded only by len and do not reduce remaining.
        if (!headerConsumed)
        {
            read = Math.min(len, buffer.length - bufferPos);
            System.arraycopy(buffer, bufferPos, b, off, read);
            bufferPos += read;
            if (bufferPos == buffer.length)
            {
                headerConsumed = true;
            }
        }
        else
        {
            read = dataSource.read(b, off, size);
            remaining -= read;
        }

        return read;
    }

    /**
     * Sets remaining to -1 once every chunk has been used.
     */
    public void advanceChunk()
    {
        if (chunkIndex >= chunks.size())
        {
            remaining = -1L;
            return;
        }
        ChunkInfo chunk = (ChunkInfo)chunks.get(chunkIndex);
        chunkIndex++;
        remaining = chunk.getLength();
        
        long newPosition = chunk.getOffset();
        dataSource.seek(newPosition);
    }

    public long getTotalSize()
    {
        return totalSize;
    }

    @Override
    public synchronized void close()
    {
        dataSource.close();
    }

    /**
     * Skips by reading through a 4096-byte scratch buffer, so header bytes count too. Returns the
     * bytes consumed, fewer than count if the stream ends.
     */
    @Override
    public long skip(long count)
    {
        long remaining = count;
        byte buf[] = new byte[4096];
        for (; remaining > 0L;)
        {
            int readCount = read(buf, 0, (int)Math.min(remaining, 4096L));
            if (readCount == -1)
            {
                break;
            }
            remaining -= readCount;
        }

        return count - remaining;
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }

    @Override
    public void mark(int i)
    {

    }

    @Override
    public void reset()
    {

    }

    @Override
    public int available()
    {
        return 0;
    }
}
