/*
 * Tracks V2 chunk requests by chunk id in two maps: requestsById holds every request the list
 * knows, and queuedRequests holds those added through addRequest but not yet taken. takeRequest,
 * driven by the task's iterator order, removes the queued entry or creates a callback-less one,
 * and marks it in progress. Every method that changes the maps synchronizes on requestsById.
 */
package com.ixdaria.restore;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * V2 chunk request list implementation.
 *
 */
public class V2RequestList extends BaseRequestList
{
    // Map<Long, ChunkRequest>
    private final Map requestsById = new ConcurrentHashMap();

    // Map<Long, ChunkRequest>
    private final Map queuedRequests = new ConcurrentHashMap();

    public V2RequestList(boolean v6, BackupIndex query, DownloadCallback callback, RestoreLogger logger)
    {
        super(v6, query, callback, logger);
    }

    @Override
    public void destroy()
    {
        failAll(new CacheInitException("Request list is destroyed"), "" + "v2RequestList - destroy");
    }

    @Override
    public void failAll(Throwable t, String epoint)
    {
        // Closing and clearing under the addRequest lock means no request can slip in between the
        // fail loop and the clears. Only queued requests are failed; ones already taken are only
        // dropped from the maps.
        synchronized (requestsById)
        {
            closed = true;

            for (ChunkRequest i : (Collection<ChunkRequest>) queuedRequests.values())
                i.fail(t, epoint);

            queuedRequests.clear();
            requestsById.clear();
        }
    }

    @Override
    public boolean addRequest(ChunkKey k, ChunkCallback callback)
    {
        synchronized (requestsById)
        {
            // A null callback throws even on a closed list, because this check runs before the
            // closed check.
            if (callback == null)
            {
                throw new IllegalTypeException("[V2DataDownloadRequestList.addRequest] Chunk '" + k.getId() + "' has null callback");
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
                    prefix = new LogPrefix(this, "V2DataDownloadRequestList", "addRequest");
                }

                if (working != null)
                {
                    // When attach refuses the callback, false is returned and nothing is queued.
                    if (working.attach(callback))
                    {
                        // An in-progress request keeps the newly attached callback but is not
                        // queued again, since the task already holds it.
                        if (working.state == ChunkState.IN_PROGRESS)
                        {
                            if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                            {
                                logger.logMessage("Request in progress, chunk id '" + id + "'", prefix);
                            }

                            return true;
                        }
                        else if (queuedRequests.containsKey(id))
                        {
                            if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                            {
                                logger.logMessage("Request already added, chunk id '" + id + "'", prefix);
                            }

                            return true;
                        }
                        else
                        {
                            if (RestoreCacheFlags.DOWNLOAD_DEBUG)
                            {
                                logger.logMessage("Add request, chunk id '" + id + "'", prefix);
                            }

                            // A request known by id that is neither in progress nor queued is put
                            // back into the queue for takeRequest.
                            queuedRequests.put(id, working);
                            return true;
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    // A new id is stored in both maps, so takeRequest will find and remove it.
                    ChunkRequest request = createRequest(k, callback);
                    requestsById.put(id, request);
                    queuedRequests.put(id, request);
                    return true;
                }
            }
        }
    }

    protected ChunkRequest takeRequest(ChunkKey k)
    {
        synchronized (requestsById)
        {
            ChunkRequest request = null;
            if (queuedRequests.size() > 0)
            {
                request = (ChunkRequest) queuedRequests.remove(k.getId());
            }

            // A chunk with no queued request still gets one, with no callback, registered by id. A
            // later addRequest for that id then attaches to it as in progress instead of making a
            // duplicate.
            if (request == null)
            {
                request = createRequest(k, null);
                requestsById.put(k.getId(), request);
            }

            // Marked in progress under the lock, so a concurrent addRequest sees the state and
            // does not re-queue it.
            request.state = ChunkState.IN_PROGRESS;
            return request;
        }
    }
}
