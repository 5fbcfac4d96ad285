package com.ixdaria.restore;

import com.ixdaria.afc.io.ByteArrayPool;
import com.ixdaria.afc.util.BitUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Source for read direct from destination file
 *
 */
public class LocalFileSource extends V3BaseSource
{
    // Source file
    private RandomAccessFile file;
    private long fileLength;

    private ProgressListener meter;

    // Read buffer
    private byte[] buffer = null;

    protected LocalFileSource(BackupIndex store, BakLocator locator, EncryptionKeyProvider retryPolicy, ChunkInfoCopy source, CacheConfig size, RestoreLogger logger) throws IOException
    {
        super(store, retryPolicy, source, size, logger);

        // The path comes from resolving the copy's name against an empty base in the locator.
        String fpath = locator.resolve("", source.getName());

        // Create file source
        this.file = new RandomAccessFile(fpath, "r");
        this.fileLength = file.length();

        // Progress listener from locator
        this.meter = locator.getProgressListener();
    }

    @Override
    protected InputStream openStream(ChunkKey k, String encryptionKey, boolean rekeyed) throws InvalidReadException, IOException, InterruptedException
    {
        InputStream in = readRange(k.getOffset(), k.getLength());
        return wrapStream(in, k.getFileLength(), encryptionKey);
    }

    private InputStream readRange(long start, int length) throws InvalidReadException, IOException
    {
        // Locked because seek and read share one file pointer.
        synchronized (this)
        {
            int read;
            if (file == null)
            {
                // Fail touch on closed resources
                throw new IllegalTypeException("[V3BakSource.LocalSource.read] raf = NULL");
            }
            else if (start >= fileLength)
            {
                // Fail due to seek exceeds end of file
                throw new InvalidReadException("Invalid read position '" + start + "' (" + fileLength + ")");
            }
            else if (start + length > fileLength)
            {
                // Fail due to invalid read size
                throw new InvalidReadException("Exceed file size '" + (start + length) + "' (" + fileLength + ")");
            }
            else
            {
                // Re-create buffer if required
                if (buffer != null && length > buffer.length)
                {
                    ByteArrayPool.instance.release(buffer);
                    buffer = null;
                }

                // Reuse the read buffer across chunks
                if (buffer == null)
                {
                    buffer = ByteArrayPool.instance.allocate(chunkBufferSize(length));
                }

                // Seek to read position
                file.seek(start);

                // Read exact length from disk into buffer
                read = file.read(buffer, 0, length);

                // Notify listener of bytes read
                if (read > 0 && meter != null)
                {
                    meter.onBytesRead(read);
                }

                if (read != length)
                {
                    // Fail un-expected read size
                    throw new InvalidReadException("Invalid read size '" + read + "' (" + length + ")");
                }
                else
                {
                    // The stream wraps the shared buffer, so it must be consumed before the next
                    // readRange; readChunk's lock on the reader covers this.
                    return new ByteArrayInputStream(buffer, 0, length);
                }
            }
        }
    }

    @Override
    public void close() throws IOException
    {
        synchronized (this)
        {
            if (file != null)
            {
                file.close();
                file = null;
            }
        }

        // Released outside the lock after the file is closed.
        if (buffer != null)
        {
            ByteArrayPool.instance.release(buffer);
            buffer = null;
        }
    }

    /**
     * Lengths must be in 1..32 MB. Anything up to 64 KB gets 64 KB. Above that, for example length
     * 100000, l is 131072 and r is 98304; since 100000 > 98304, 131072 is returned, while 90000
     * would get 98304.
     */
    private int chunkBufferSize(int length) throws InvalidReadException
    {
        if (length <= 0 || length > 33554432)
        {
            // Fail invalid chunk size
            throw new InvalidReadException("Invalid chunk size: " + length);
        }
        else
        {
            if (length <= 65536)
            {
                // Allocate 64 KB for read length below 64 KB
                return 65536;
            }
            else
            {
                // Use the next power of two, or three quarters of it when large enough
                int i = BitUtil.log2(length, true);
                int l = 1 << i;
                int r = l - (l >> 2);
                if (length <= r)
                {
                    return r;
                }
                else
                {
                    return l;
                }
            }
        }
    }
}
