/*
 * V3 source that serves chunk ranges from one whole cloud object, which a CloudDownloader thread
 * downloads into a 71303168-byte pooled buffer. The first openStream starts that thread. Each read
 * then waits until the thread has ended or the source is stopped, rethrows any recorded error, and
 * otherwise returns a stream over the requested range, decoded by wrapStream. close stops and
 * joins the thread before releasing the buffer.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.ByteArrayPool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cloud source implementation.
 *
 */
public class V3CloudSource extends V3BaseSource
{
    /**
     * Set by the downloader when a download fails while the source is running; readRange rethrows
     * it to every later reader.
     */
    Throwable error;

    // Download data buffer
    byte[] buffer;

    // Downloaded data size
    volatile int cachedSize;

    // Lock notified when download ends
    final Object lock = new Object();

    // Flag to indicate if download has started
    private boolean started = false;

    // Download thread
    private Thread downloader;

    protected V3CloudSource(BackupIndex store, CloudClient client, EncryptionKeyProvider retryPolicy, ChunkInfoCopy source, CacheConfig size, RestoreLogger logger)
    {
        super(store, retryPolicy, source, size, logger);

        String name = source.getName();
        error = null;
        buffer = ByteArrayPool.instance.allocate(71303168);
        cachedSize = 0;
        downloader = new CloudDownloader(this, "V3BakCloudSource-" + name, name, client, store, source);
    }

    @Override
    protected synchronized InputStream openStream(ChunkKey k, String encryptionKey, boolean rekeyed) throws IOException, InterruptedException
    {
        // openStream is synchronized, so the thread is started exactly once even when several
        // readers arrive together.
        if (!started)
        {
            // Download starts only when required
            downloader.start();
            started = true;
        }

        InputStream in = readRange(k.getOffset(), k.getLength());
        return wrapStream(in, k.getFileLength(), encryptionKey);
    }

    private InputStream readRange(final long start, final int length)
    {
        try
        {
            // Checked before waiting so a known failure is reported at once.
            if (error != null)
            {
                throw error;
            }
            else if (buffer == null)
            {
                throw new IllegalTypeException("[V3BakSource.CloudSource.getByteArrayInputStream] abBakBuf = NULL");
            }
            else
            {
                // Wait until download ends or source is stopped
                while (!stopped && downloader != null && downloader.isAlive())
                {
                    synchronized (lock)
                    {
                        // The 5-second timeout makes the loop re-check stop and isAlive even if a
                        // notify is missed.
                        lock.wait(5000);
                    }
                }

                // Checked again because the download may have failed while this thread was
                // waiting.
                if (error != null)
                {
                    throw error;
                }
                else if (start + length > cachedSize)
                {
                    // Fail bad range read
                    throw new InvalidReadException("Cannot read offset=" + start + " length=" + length + " from " + info.getName() + " of cached size=" + cachedSize);
                }
                else
                {
                    // The int cast is within range because start + length must fit within
                    // cachedSize. For example, with cachedSize 1000, start 900 and length 200
                    // gives 1100, which fails above.
                    return new ByteArrayInputStream(buffer, (int) start, length);
                }
            }
        }
        catch (Throwable e)
        {
            // Lets checked throwables such as the stored error pass through a method that declares
            // none.
            throw rethrow(e);
        }
    }

    @Override
    public void close()
    {
        // Stopping first makes the downloader's loops exit and its catch ignore any error caused
        // by the shutdown.
        stop();

        if (downloader != null)
        {
            try
            {
                downloader.interrupt();
                // Joining before releasing the buffer ensures the thread no longer writes into an
                // array that goes back to the pool.
                downloader.join();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            downloader = null;
        }

        if (buffer != null)
        {
            ByteArrayPool.instance.release(buffer);
            buffer = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
    {
        // The unchecked generic cast lets the compiler accept any throwable being thrown
        // unchanged.
        throw (T) x;
    }
}
