package com.ixdaria.restore;

import com.ixdaria.afc.io.ByteArrayPool;
import com.ixdaria.afc.io.PositionInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * V2 chunk reader implementation.
 *
 */
public class V2FileChunkReader extends ChunkReader
{
    // Active file path source
    private FileEntry fileSource;

    // Active file path input stream
    private PositionInputStream fileStream;

    // Read buffer
    private byte[] buffer;

    private ChunkQuery query;
    private boolean dummy;

    /**
     * The dummy flag is given the factory's verbose value. The 4 MB buffer is taken from the pool
     * and must be released by close.
     */
    public V2FileChunkReader(BackupIndex store, EncryptionKeyProvider retryPolicy, FileEntry source, ChunkQuery query, RestoreLogger logger, boolean dummy)
    {
        super(store, retryPolicy, logger);
        this.fileSource = source;
        this.query = query;
        this.dummy = dummy;

        // Pre-allocate 4 MB buffer per file for skip read
        buffer = ByteArrayPool.instance.allocate(4194304);
    }

    @Override
    public Iterator openIterator() throws BackupException
    {
        ChunkRange range = new ChunkRange(fileSource.getStartId(), fileSource.getEndId());
        return store.iterate(query, range);
    }

    @Override
    protected InputStream openStream(ChunkKey k, String encryptionKey, boolean rekeyed) throws InvalidReadException, IOException, InterruptedException
    {
        if (dummy)
        {
            // Return dummy chunk bytes
            logger.logMessage("Dummy v2 source '" + fileSource.getPath() + "' is created", new LogPrefix(this, "V2FileSource", "getStream"));
            // Dummy mode serves chunk-size bytes from the skip buffer, so chunks larger than 4 MB
            // would overrun it.
            return new ByteArrayInputStream(buffer, 0, k.getSize());
        }
        else
        {
            // Reset active file stream when retry with new encryption key
            if (rekeyed && fileStream != null)
            {
                fileStream.close();
                fileStream = null;
            }

            // Create file stream if required
            if (fileStream == null)
            {
                InputStream in = store.openFileStream(fileSource.getStoreId(), fileSource.getPath(), fileSource.getVersion(), fileSource.getFlags());
                try
                {
                    in = wrapStream(in, k.getFileLength(), encryptionKey);
                }
                catch (Throwable e)
                {
                    in.close();
                    throw e;
                }

                // Wrap stream to track the read position
                fileStream = new PositionInputStream(in);
            }

            long pos = k.getOffset();
            long p = fileStream.getPosition();
            // The stream only moves forward, so chunks must arrive in ascending offset order;
            // going back fails the read.
            if (p > pos)
            {
                // Fail due to current offset exceeds chunk offset
                throw new InvalidReadException("Invalid read position '" + pos + "' (" + p + ")");
            }
            else if (p < pos)
            {
                // Process skip
                long skip = pos - p;
                while (skip > 0)
                {
                    // Read 4 MB bytes into buffer until position matches
                    int width = skip < 4194304L ? (int) skip : 4194304;
                    int read = fileStream.read(buffer, 0, width);
                    if (read < 0)
                    {
                        // Fail unexpected end of stream
                        throw new InvalidReadException("End of file");
                    }

                    skip -= read;
                }
            }

            return fileStream;
        }
    }

    @Override
    public void close() throws IOException
    {
        // Locks like readChunk, so the stream is not closed in the middle of a read.
        synchronized (this)
        {
            if (fileStream != null)
            {
                fileStream.close();
                fileStream = null;
            }
        }

        if (buffer != null)
        {
            ByteArrayPool.instance.release(buffer);
            buffer = null;
        }
    }
}
