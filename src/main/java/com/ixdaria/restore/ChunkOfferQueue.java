/*
 * Hands chunks from a producer to a consumer through a fair one-slot blocking queue. offerBuffer
 * and offerChunk wait up to five minutes for the slot, and pollChunk waits up to five minutes for
 * an item. A failure while offering is stored and rethrown, unchecked, by pollChunk. The shared
 * BufferedChunkItem is offered by reference, so refilling it changes what the consumer sees;
 * clearBuffer returns its array to the pool. With the debug flag set, requests and offers are
 * logged through the CacheLogger.
 */
package com.ixdaria.restore;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ChunkOfferQueue
{
    /**
     * 1000 * 60 * 5 = 300000 ms, the same timeout for offering and polling.
     */
    private static int offerTimeoutMs = 1000 * 60 * 5;

    /**
     * Capacity one: a second offer blocks until the consumer has polled the first item.
     */
    private ArrayBlockingQueue queue = new ArrayBlockingQueue<DataChunk>(1, true);
    private BufferedChunkItem buffer = new BufferedChunkItem();
    /**
     * Set by offerItem when the offer throws, for example on interrupt, and never cleared
     * afterwards, so every later pollChunk rethrows it.
     */
    private Throwable error = null;

    private CacheLogger callback;
    private LogPrefix requestLog = null;
    private LogPrefix offerLog = null;
    private long requestTime = -1L;

    public ChunkOfferQueue(CacheLogger callback)
    {
        this.callback = callback;
        if(RestoreCacheFlags.debug)
        {
            requestLog = new LogPrefix(this, "DataCallback", "request");
            offerLog = new LogPrefix(this, "DataCallback", "offer");
        }
    }

    public void clearBuffer()
    {
        buffer.release();
    }

    public BufferedChunkItem getBuffer()
    {
        return buffer;
    }

    public void logRequest(String name, ChunkInfo chunkInfo)
    {
        if(RestoreCacheFlags.debug)
        {
            callback.logObject("[file = " + name + ", fox = " + chunkInfo.getFileOffset() + ", len = " + chunkInfo.getLength() + ", next = " + (chunkInfo.getFileOffset() + chunkInfo.getLength()) + "], " +
                               "[cid = " + chunkInfo.getChunkId() + ", fid = " + chunkInfo.getFileId() + "], [v3 = " + chunkInfo.isV3() + "]",
                               requestLog);
            // The returned value is stored in requestTime and passed to logValue when the chunk is
            // later offered.
            requestTime = callback.logValue("Request chunk '" + chunkInfo.getChunkName() + "'...",
                                            0L,
                                            requestLog);
        }
    }

    public boolean offerBuffer(String message)
    {
        return offerItem(buffer, message);
    }

    public boolean offerChunk(ChunkItemBase chunk, String message)
    {
        return offerItem((DataChunk)chunk, message);
    }

    private boolean offerItem(DataChunk item, String message)
    {
        try
        {
            if(RestoreCacheFlags.debug)
            {
                callback.logValue("Offer chunk '" + item.getName() + "' (" + message + ")",
                                  requestTime,
                                  offerLog);
            }
            // Returns false if the slot stays full for the whole timeout; the item is then not
            // queued.
            return queue.offer(item, offerTimeoutMs, TimeUnit.MILLISECONDS);
        }
        catch(Throwable e)
        {
            error = e;
        }
        return false;
    }

    public DataChunk pollChunk()
    {
        try
        {
            if(error != null)
            {
                throw error;
            }
            // Returns null when nothing arrives within the timeout.
            return (DataChunk)queue.poll(offerTimeoutMs, TimeUnit.MILLISECONDS);
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    /**
     * Casting to the type variable lets a checked throwable leave pollChunk without being wrapped
     * or declared. The RuntimeException return type lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T
    {
        throw (T) exception;
    }
}
