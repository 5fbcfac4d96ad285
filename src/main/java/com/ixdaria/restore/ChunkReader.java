package com.ixdaria.restore;

import com.ixdaria.afc.io.ChunkStreamWrapper;
import com.ixdaria.ani.util.NonRetryableException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole chunks through the subclass stream. A key-related failure triggers a key request and
 * a retry with a reopened stream.
 */
public abstract class ChunkReader extends DataSource
{
    // Backup index store
    protected BackupSetInfo store;

    // Chunk reader retry policy with encryption key
    private KeyRequestHandler retryPolicy;

    protected RestoreLogger logger;

    protected ChunkReader(BackupSetInfo store, KeyRequestHandler retryPolicy, RestoreLogger logger)
    {
        this.store = store;
        this.retryPolicy = retryPolicy;
        this.logger = logger;
    }

    /**
     * Returns the bytes read, which is less than the chunk size only at end of stream; callers
     * check the count. The buffer must hold pos plus the chunk size.
     */
    public int readChunk(ChunkKey k, byte[] buffer, int pos) throws NonRetryableException, ReadFailureException, ReadCancelledException, com.ixdaria.ani.util.EncryptionKeyException, IncorrectKeyException
    {
        // Protect multi-thread access to file stream
        synchronized (this)
        {
            boolean rekeyed = false;

            // Get encryption key
            EncryptionKey key = retryPolicy.getKey();

            while (true)
            {
                try
                {
                    // When the thread is interrupted, the source is stopped and the read aborts
                    // with an InterruptedException, which the catch turns into a
                    // ReadFailureException unless a key error is described.
                    if (Thread.currentThread().isInterrupted())
                    {
                        // Stop processing when interrupted
                        cancel();
                        throw new InterruptedException("Interrupted");
                    }
                    else
                    {
                        // Open stream for read
                        InputStream in = openStream(k, key.getValue(), rekeyed);

                        int size = k.getSize();
                        int chunkPos = 0;
                        int read;
                        while (chunkPos < size)
                        {
                            if (Thread.currentThread().isInterrupted())
                            {
                                // Stop processing when interrupted
                                cancel();
                                throw new InterruptedException("Interrupted");
                            }
                            else
                            {
                                // Asks only for the remaining bytes, so a chunk never reads past
                                // its own size even when read returns partial counts.
                                int readLength = size - chunkPos;
                                read = in.read(buffer, pos + chunkPos, readLength);
                                if (read < 0)
                                {
                                    break;
                                }

                                chunkPos += read;
                            }
                        }

                        firstChunk = false;
                        return chunkPos;
                    }
                }
                catch (Throwable e)
                {
                    // Check fault request key
                    String s = retryPolicy.describeKeyError(e, null);
                    // A non-empty key error description means the key is wrong; the loop retries
                    // with the new key until the provider throws or the error changes.
                    if (s != null && !"".equals(s))
                    {
                        // Request encryption key
                        key = retryPolicy.getKey(s, key);

                        // Rekeyed if reached here, reopen stream with new encryption key
                        rekeyed = true;
                    }
                    else
                    {
                        throw new ReadFailureException("Fail to read from source", e);
                    }
                }
            }
        }
    }

    // The file being restored, and whether it is stored in the V2 (chunked file) form
    protected FileEntry restoreFile;

    protected boolean v2File;

    // True until the first chunk of the file has been read
    private volatile boolean firstChunk = true;

    public FileEntry getRestoreFile()
    {
        return restoreFile;
    }

    public boolean isV2File()
    {
        return v2File;
    }

    public boolean isFirstChunk()
    {
        return firstChunk;
    }

    protected abstract InputStream openStream(ChunkKey k, String encryptionKey, boolean rekeyed) throws InvalidReadException, IOException, InterruptedException;

    // Wrap the read stream with the chunk stream wrapper
    protected static InputStream wrapStream(InputStream in, long fileLength, String encryptionKey) throws IOException, InterruptedException
    {
        // The wrapper uses a 64 KB buffer size; the key is set only when one is given.
        ChunkStreamWrapper config = new ChunkStreamWrapper();
        config.setFileLength(fileLength);
        if (encryptionKey != null)
            config.setEncryptionKey(encryptionKey);
        in = config.wrap(in, 65536);

        return in;
    }

    /**
     * A reader of the entry's whole stored file in the store, decoded.
     */
    public static ChunkReader open(BackupSetInfo store, FileEntry entry) throws IOException
    {
        return open(store, entry, true);
    }

    /**
     * A reader of the entry's whole stored file in the store, decoded when isDecompress is set.
     */
    public static ChunkReader open(BackupSetInfo store, FileEntry entry, boolean isDecompress) throws IOException
    {
        return new StoredFileChunkReader(store, entry, isDecompress);
    }

    /**
     * The file's name with an index before its extension ("a.txt", 2: "a (2).txt"), in the same
     * folder.
     */
    public static File getIndexedFile(File file, int index)
    {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String indexed = dot > 0 ? name.substring(0, dot) + " (" + index + ")" + name.substring(dot) : name + " (" + index + ")";
        return new File(file.getParentFile(), indexed);
    }
}
