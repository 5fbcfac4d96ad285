/*
 * Tracks V3 chunk requests by id in two queues. readyQueue holds requests added with a callback
 * through addRequest, and pendingQueue holds those registered without one by getOrCreateRequest.
 * nextRequest hands out ready requests before pending ones and marks each in progress. Once it
 * finds both queues empty it closes the list, after which addRequest returns false and
 * getOrCreateRequest returns null. Every method here synchronizes on requestsById.
 */
package com.ixdaria.restore;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * V3 chunk request list implementation.
 *
 */
public class V3DataRequestList extends BaseRequestList
{
    // Map<Long, ChunkRequest>
    private final Map requestsById = new ConcurrentHashMap();

    // Queue<ChunkRequest>
    private final Queue readyQueue = new ConcurrentLinkedQueue();

    // Queue<ChunkRequest>
    private final Queue pendingQueue = new ConcurrentLinkedQueue();

    public V3DataRequestList(boolean verbose, BackupIndex store, DownloadCallback callback, RestoreLogger logger)
    {
        super(verbose, store, callback, logger);
    }

    @Override
    public void destroy()
    {
        failAll(new CacheInitException("Request list is destroyed"), "" + "v3RequestList - destroy");
    }

    @Override
    public void failAll(Throwable t, String epoint)
    {
        synchronized (requestsById)
        {
            // Only ready requests are failed. Pending ones, registered without a callback, are
            // just dropped, as are in-progress ones held by the task.
            closed = true;

            for (ChunkRequest i : (Queue<ChunkRequest>) readyQueue)
                i.fail(t, epoint);

            readyQueue.clear();
            pendingQueue.clear();
            requestsById.clear();
        }
    }

    @Override
    public boolean addRequest(ChunkKey k, ChunkCallback callback)
    {
        synchronized (requestsById)
        {
            if (callback == null)
            {
                // A null callback throws even on a closed list, because this check comes first.
                throw new IllegalTypeException("[V3DataDownloadRequestList.addRequest] Chunk '" + k.getId() + "' has null callback");
            }
            else if (closed)
            {
                return false;
            }
            else
            {
                long id = k.getId();
                ChunkRequest working = (ChunkRequest) requestsById.get(id);

                LogPrefix prefix = null;
                if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                {
                    prefix = new LogPrefix(this, "V3DataDownloadRequestList", "addRequest");
                }

                if (working != null)
                {
                    // When attach refuses the callback, false is returned and the queues are left
                    // unchanged.
                    if (working.attach(callback))
                    {
                        // Update pending callback and move to ready queue as pending callback is added or re-added
                        if (working.state == ChunkState.IN_PROGRESS)
                        {
                            if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                            {
                                logger.logMessage("Request in progress, chunk id '" + id + "'", prefix);
                            }

                            return true;
                        }
                        else if (readyQueue.contains(working))
                        {
                            if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                            {
                                logger.logMessage("Request already added, chunk id '" + id + "'", prefix);
                            }

                            return true;
                        }
                        else
                        {
                            // Move to ready queue and remove from pending
                            if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                            {
                                logger.logMessage("Add request, chunk id '" + id + "'", prefix);
                            }

                            // A pending request that gains a callback moves ahead of callback-less
                            // ones. Both queue changes happen under the lock, so nextRequest never
                            // sees it in both queues.
                            readyQueue.add(working);
                            pendingQueue.remove(working);
                            return true;
                        }
                    }
                    else
                    {
                        // Callback cannot be attached
                        return false;
                    }
                }
                else
                {
                    // Add request to ready queue
                    if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                    {
                        logger.logMessage("Add request, chunk id '" + id + "'", prefix);
                    }

                    // A new id goes straight to readyQueue and is stored by id, so a later
                    // getOrCreateRequest returns this same request.
                    ChunkRequest request = createRequest(k, callback);
                    requestsById.put(id, request);
                    readyQueue.add(request);
                    return true;
                }
            }
        }
    }

    protected ChunkRequest getOrCreateRequest(ChunkKey k)
    {
        synchronized (requestsById)
        {
            // A closed list yields null, which V3CloudDataDownloadTask turns into a
            // CacheInitException.
            if (closed)
            {
                return null;
            }
            else
            {
                long id = k.getId();
                ChunkRequest request = (ChunkRequest) requestsById.get(id);
                if (request != null)
                {
                    // An existing request is returned as is, whatever queue or state it is in, so
                    // each chunk id has only one request.
                    return request;
                }
                else
                {
                    // Add request to pending queue
                    request = createRequest(k, null);
                    requestsById.put(id, request);
                    pendingQueue.add(request);
                    return request;
                }
            }
        }
    }

    protected ChunkRequest nextRequest()
    {
        synchronized (requestsById)
        {
            ChunkRequest request = null;
            if (readyQueue.size() > 0)
            {
                // Ready requests are always taken first; pending ones are served only when no
                // ready request is left.
                request = (ChunkRequest) readyQueue.poll();
            }
            else if (pendingQueue.size() > 0)
            {
                request = (ChunkRequest) pendingQueue.poll();
            }

            if (request != null)
            {
                // Marked in progress under the lock, so addRequest only attaches callbacks to it
                // and does not queue it again.
                request.state = ChunkState.IN_PROGRESS;
            }

            // Any non-null request leaves the list open. An empty poll closes it, so requests
            // added afterwards are refused instead of sitting in a queue after the loop has ended.
            closed = request == null;
            return request;
        }
    }
}
