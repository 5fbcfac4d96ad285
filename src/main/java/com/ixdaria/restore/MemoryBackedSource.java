/*
 * V3 source that serves chunk bytes from a pooled in-memory buffer instead of a file. openStream
 * returns a stream over the first getSize bytes regardless of the chunk's offset. close returns
 * the buffer to the pool.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.ByteArrayPool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Source for read direct from memory block
 *
 */
public class MemoryBackedSource extends V3BaseSource
{
    // Memory buffer
    private byte[] buffer;

    protected MemoryBackedSource(BackupIndex store, EncryptionKeyProvider retryPolicy, ChunkInfoCopy copy, CacheConfig size, RestoreLogger logger)
    {
        super(store, retryPolicy, copy, size, logger);

        // Allocate 32 MB buffer for large copies, else 4 MB
        int width = copy.isLarge() ? 33554432 : 4194304;
        // The array comes from the shared pool and must be released back to it through close.
        this.buffer = ByteArrayPool.instance.allocate(width);
    }

    @Override
    protected InputStream openStream(ChunkKey k, String encryptionKey, boolean rekeyed)
    {
        return new ByteArrayInputStream(buffer, 0, k.getSize());
    }

    @Override
    public void close()
    {
        // Nulling after release makes a second close do nothing rather than release the same array
        // twice.
        if (buffer != null)
        {
            ByteArrayPool.instance.release(buffer);
            buffer = null;
        }
    }
}
