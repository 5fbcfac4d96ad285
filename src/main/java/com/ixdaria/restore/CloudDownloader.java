/*
 * Background thread that downloads one whole cloud object into its owning V3CloudSource's buffer,
 * retrying transient IO failures under a RetryCounter. On success it records the downloaded length
 * in owner.cachedSize. On failure it stores the error in owner.error, unless the source was
 * already stopped. It then always wakes threads waiting on owner.lock, which readRange waits on
 * before serving any range.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.RetryCounter;
import com.ixdaria.ani.util.NonRetryableException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloader from cloud storage as chunk source
 *
 */
class CloudDownloader extends Thread
{
    final V3CloudSource owner;
    final String sourceName;
    final CloudClient client;
    final BackupIndex store;
    final ChunkInfoCopy chunkInfo;

    CloudDownloader(V3CloudSource source, String threadName, String sourceName, CloudClient client, BackupIndex store, ChunkInfoCopy chunkInfo)
    {
        super(threadName);
        owner = source;
        this.sourceName = sourceName;
        this.client = client;
        this.store = store;
        this.chunkInfo = chunkInfo;
    }

    @Override
    public void run()
    {
        long ms = 0L;
        LogPrefix prefix = null;
        if (RestoreCacheFlags.SOURCE_DEBUG)
        {
            prefix = new LogPrefix(this, "V3BakCloudSource", "thread-run");
            ms = owner.logger.logElapsed("Start download from '" + sourceName + "'...", ms, prefix);
        }

        try
        {
            // The retry budget comes from CloudClient.MAX_RETRIES and is shown in log messages as
            // attempt/limit.
            int limit = CloudClient.MAX_RETRIES;
            RetryCounter wait = new RetryCounter(RetryCounter.DEFAULT, 1, limit);
            // Leaves this loop only when the source stops, a download succeeds and breaks, or an
            // error is rethrown to the outer catch.
            while (!owner.stopped)
            {
                try
                {
                    InputStream cloudStream = client.download(sourceName);
                    // The length restarts at zero on each attempt, so a retry overwrites any
                    // partial data from the start of the buffer.
                    int cloudLength = 0;

                    try
                    {
                        while (!owner.stopped)
                        {
                            // 71303168 bytes is the capacity V3CloudSource allocates for the
                            // buffer, so a larger cached size cannot describe valid data.
                            if (owner.cachedSize > 71303168)
                            {
                                // Fail invalid cached size at chunk range max size
                                throw new IllegalTypeException("[V3BakSource.CloudSource] Invalid data size '" + owner.cachedSize + "'");
                            }

                            // Width is the space left in the buffer. Once it is full, width is 0,
                            // read returns 0 and the loop breaks, so an object larger than the
                            // buffer is cut off rather than overflowing it.
                            int width = 71303168 - cloudLength;
                            int read = cloudStream.read(owner.buffer, cloudLength, width);
                            if (read <= 0)
                            {
                                // Reach end of file or full buffer
                                break;
                            }

                            cloudLength += read;
                        }
                    }
                    finally
                    {
                        // The stream is closed whether or not reading failed, before the size
                        // check or a retry.
                        cloudStream.close();
                    }

                    // Validate BAK file
                    BakFileInfo info = store.findBakFile(chunkInfo.getStoreId(), chunkInfo.getPath(), chunkInfo.getVersion());
                    // The size is checked only when the index has a record for this object. A
                    // short download throws an IOException, which the catch below treats as
                    // retryable.
                    if (info != null && cloudLength < info.expectedSize)
                    {
                        // Fail bad file
                        throw new IOException("BAK file downloaded size " + cloudLength + " doesn't reach expected size " + info.expectedSize);
                    }
                    else
                    {
                        // Set cached size
                        owner.cachedSize = cloudLength;
                    }

                    // Finish downloading when reach here
                    if (wait.getRetryCount() > 0)
                    {
                        // A note is logged only when the success came after at least one retry.
                        String m = "Download from '" + sourceName + "' successfully in retry #" + wait.getRetryCount();
                        owner.logger.logDetail(m, sourceName);
                        owner.logger.logDebug(m);
                    }

                    // Success ends the retry loop.
                    break;
                }
                catch (IOException e)
                {
                    // Process retry
                    if (e instanceof FileNotFoundException || e instanceof CloudException || CloudClient.isCause(e, NonRetryableException.class))
                    {
                        // Fail fast for non-retryable errors
                        throw e;
                    }
                    else if (owner.stopped || wait.isExhausted())
                    {
                        // Fail without retry when reach maximum retry number
                        throw e;
                    }
                    else
                    {
                        // Retry IOException
                        String m = "Failed to download file from " + sourceName + ".";
                        // The message shows the wait in whole seconds and the next attempt number.
                        // For example, with a retry count of 1 it shows "2/limit".
                        long waitMs = wait.getWaitTime();
                        String waitMsg = MessageSource.instance.getMessage("WILL_RETRY_AFTER", waitMs / 1000L, (wait.getRetryCount() + 1) + "/" + limit);
                        owner.logger.logDetail(m, sourceName);
                        String errMsg = m + " " + waitMsg + " Error=" + ErrorFormatter.formatError(e, true);
                        owner.logger.logDebug(errMsg);
                        // Waits out the backoff before the outer loop tries the download again.
                        wait.await(this);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Errors raised after stop are dropped, so a deliberate close is not reported as a
            // download failure.
            if (!owner.stopped)
            {
                owner.error = e;
                if (RestoreCacheFlags.SOURCE_DEBUG)
                {
                    e.printStackTrace();
                }
            }
        }

        // Runs after success and failure alike, so waiters in readRange re-check at once instead
        // of waiting out their timeout.
        synchronized (owner.lock)
        {
            owner.lock.notifyAll();
        }

        if (RestoreCacheFlags.SOURCE_DEBUG)
        {
            // The debug summary shows the error when there is one, otherwise the cached size.
            String m = owner.error != null ? " Error=" + ErrorFormatter.formatError(owner.error, true) : " size=" + owner.cachedSize;
            owner.logger.logElapsed("End download from '" + sourceName + "'" + m, ms, prefix);
        }
    }
}
