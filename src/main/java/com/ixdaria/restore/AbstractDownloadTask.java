/*
 * Runs one download pass. run calls the subclass's execute, which feeds requests to processChunk.
 * processChunk checks the reference count, reads the chunk through the reader into a reused
 * buffer, and then completes or fails the request, returning the callback's verdict. Any throwable
 * escaping execute fails every outstanding request in the list. Cleanup always logs the event,
 * closes the reader unless it is DirectReadable, and clears the buffer.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

public abstract class AbstractDownloadTask extends BaseTask
{
    protected boolean cancelled = false;
    protected ChunkReader reader;

    // Read buffer reused across chunks
    private ChunkBuffer readBuffer = new ChunkBuffer();

    protected AbstractDownloadTask(String name, ChunkReader reader, RequestList request)
    {
        super(name, request);
        this.reader = reader;
    }

    @Override
    public void cancel()
    {
        // The flag ends the execute loops, and stopping the reader lets sources that check their
        // stopped flag give up waiting.
        cancelled = true;
        reader.stop();
    }

    @Override
    public void run()
    {
        try
        {
            execute();
        }
        catch (Throwable e)
        {
            // Fails the remaining requests and closes the list, so later addRequest calls return
            // false.
            requestList.failAll(e, "" + "downloadTask - run");
        }
        finally
        {
            try
            {
                requestList.callback.logEvent(name);
            }
            finally
            {
                // Direct readable sources are not closed by the task
                if (!(reader instanceof DirectReadable))
                {
                    try
                    {
                        // Close failures are swallowed so the buffer is still cleared and run
                        // never throws.
                        reader.close();
                    }
                    catch (Throwable e)
                    {
                        if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                readBuffer.clear();
            }
        }
    }

    protected abstract String getTaskName();

    protected abstract void execute() throws CacheStateException, CacheInitException, BackupException;

    // Process chunk
    protected boolean processChunk(ChunkRequest working) throws CacheStateException
    {
        // Null is what nextRequest returns when both queues are empty; the false result ends
        // V3DataDownloadTask's loop.
        if (working == null)
        {
            return false;
        }
        else
        {
            long ms = 0L;
            LogPrefix prefix = null;
            if (RestoreCacheFlags.DOWNLOAD_DEBUG)
            {
                prefix = new LogPrefix(this, getTaskName(), "processChunk");
            }

            String name = working.chunk.getName();
            try
            {
                if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                {
                    ms = requestList.logger.logElapsed("Start process chunk '" + name + "'...", ms, prefix);
                }

                try
                {
                    // Get chunk reference count
                    int ref = working.getRefCount();
                    if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                    {
                        requestList.logger.logMessage("Chunk '" + name + "' ref = " + ref, prefix);
                    }

                    // A zero reference count means the request is failed without reading.
                    // Returning true keeps the caller's loop going.
                    if (ref == 0)
                    {
                        // Fail due to no reference count
                        working.fail("No reference count", "downloadTask - process");
                        return true;
                    }
                    else
                    {
                        // Reset read buffer for the chunk
                        int size = working.chunk.getSize();
                        // The buffer is sized to the chunk's size before readChunk fills it from
                        // position 0.
                        readBuffer.reset(name, size, working.chunk.getLength());

                        // Read chunk from source into the read buffer
                        int read = reader.readChunk(working.chunk, readBuffer.getBytes(), 0);
                        // A short read, for example 600 of 1000 bytes, throws here and is caught
                        // below. The request is failed through failChunk, not completed with
                        // partial data.
                        if (read != size)
                        {
                            throw new CacheInitException("Un-expected chunk read size : " + read + " (" + size + ")");
                        }
                        else
                        {
                            // Complete chunk process
                            return completeChunk(working, readBuffer);
                        }
                    }
                }
                catch (Throwable e)
                {
                    // Catches failures from reading and from completeChunk alike. The callback's
                    // onChunkFailed result becomes processChunk's return value.
                    return failChunk(working, e);
                }
            }
            finally
            {
                if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                {
                    requestList.logger.logElapsed("End process chunk '" + name + "'", ms, prefix);
                }
            }
        }
    }

    // Complete process chunk
    private boolean completeChunk(ChunkRequest request, ChunkBuffer buffer) throws CacheStateException, IOException, SQLException
    {
        // The request is completed before the callback runs, and the callback's boolean is passed
        // back to processChunk.
        request.complete(buffer, "downloadTask - success");
        return requestList.callback.onChunkDownloaded(name, request, buffer);
    }

    // Fault process chunk
    private boolean failChunk(ChunkRequest request, Throwable e) throws CacheStateException
    {
        // The request is failed first, then the callback is told, mirroring completeChunk's order.
        request.fail(e, "downloadTask - fault");
        return requestList.callback.onChunkFailed(name, request, e);
    }
}
