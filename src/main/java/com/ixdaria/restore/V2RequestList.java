/*
 * Tracks chunk download requests by chunk id for V2 tasks. process registers a waiter on a request
 * and marks it pending, and takeRequest claims the request for the chunk a task is about to read,
 * creating one if no waiter asked. onError fails every pending request and stops further
 * registration.
 */
package com.ixdaria.restore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class V2RequestList extends CountingTaskHandler
{
	// active request is either pending or download
	private final Map activeRequests = new ConcurrentHashMap();
	// Non download requests
	private final Map pendingRequests = new ConcurrentHashMap();

	public V2RequestList(boolean failFast, BackupSetInfo connection, DownloadListener listener, CacheLogger log)
	{
		super(failFast, connection, listener, log);
	}

	public void run()
	{
		onError(new RestoreTimeoutException("Request list is destroyed"), "v2RequestList - destroy");
	}

	/**
	 * Only pending requests are failed; requests already taken are simply dropped from the map.
	 * Setting running makes later process calls return false.
	 */
	public void onError(Throwable err, String context)
	{
		synchronized (activeRequests)
		{
			running = true;
			for (Object o : pendingRequests.values())
			{
				PendingCountTask request = (PendingCountTask) o;
				request.fail(err, context);
			}

			pendingRequests.clear();
			activeRequests.clear();
		}
	}

	public boolean process(ChunkOwner chunk, ChunkOfferQueue callback)
	{
		synchronized (activeRequests)
		{
			if (callback == null)
			{
				throw new CacheRuntimeException(
						"[V2DataDownloadRequestList.addRequest] Chunk '" + chunk.getId() + "' has null callback");
			}
			if (running)
			{
				return false;
			}
			String chunkId = chunk.getId();
			PendingCountTask request = (PendingCountTask) activeRequests.get(chunkId);
			LogPrefix prefix = null;
			if (RestoreCacheFlags.downloadDebug)
			{
				prefix = new LogPrefix(this, "V2DataDownloadRequestList", "addRequest");
			}
			// A known chunk gets the extra waiter; the request is left alone while in progress, is
			// not queued twice, and is otherwise put back into pending.
			if (request != null)
			{
				if (!request.addWaiter(callback))
				{
					return false;
				}
				if (request.state == TaskState.IN_PROGRESS)
				{
					if (RestoreCacheFlags.downloadDebug)
					{
						listener.logObject("Request in progress, chunk id '" + chunkId + "'", prefix);
					}
				}
				else if (pendingRequests.containsKey(chunkId))
				{
					if (RestoreCacheFlags.downloadDebug)
					{
						listener.logObject("Request already added, chunk id '" + chunkId + "'", prefix);
					}
					return true;
				}
				else
				{
					if (RestoreCacheFlags.downloadDebug)
					{
						listener.logObject("Add request, chunk id '" + chunkId + "'", prefix);
					}
					pendingRequests.put(chunkId, request);
				}
			}
			else
			{
				request = createCountTask(chunk, callback);
				activeRequests.put(chunkId, request);
				pendingRequests.put(chunkId, request);
			}
			return true;
		}
	}

	protected PendingCountTask takeRequest(ChunkOwner chunk)
	{
		synchronized (activeRequests)
		{
			PendingCountTask request = null;
			// A request without a waiter is created on the spot, so the chunk being read always
			// has one; marking it in progress stops process from re-queueing it.
			if (pendingRequests.size() > 0)
			{
				request = (PendingCountTask) pendingRequests.remove(chunk.getId());
			}
			if (request == null)
			{
				request = createCountTask(chunk, null);
				activeRequests.put(chunk.getId(), request);
			}
			request.state = TaskState.IN_PROGRESS;
			return request;
		}
	}
}
