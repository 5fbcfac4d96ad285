/*
 * Schedules chunk downloads for V3 tasks through an id map and two queues. Requests with a waiter
 * go to pendingQueue, those created by getOrCreate go to deferredQueue, and takeNext serves
 * pending before deferred. When both queues are empty, takeNext sets running, after which process
 * and getOrCreate refuse new work; onError does the same and fails the pending requests.
 */
package com.ixdaria.restore;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class V3RequestList extends CountingTaskHandler
{
	// active request is either pending or download
	private final Map requestsById = new ConcurrentHashMap();
	// Pending requests added with a callback
	private final Queue pendingQueue = new ConcurrentLinkedQueue();
	// Pending requests added without a callback
	private final Queue deferredQueue = new ConcurrentLinkedQueue();

	public V3RequestList(boolean failFast, BackupSetInfo connection, DownloadListener listener, CacheLogger log)
	{
		super(failFast, connection, listener, log);
	}

	public void run()
	{
		onError(new RestoreTimeoutException("Request list is destroyed"), "v3RequestList - destroy");
	}

	public void onError(Throwable err, String context)
	{
		synchronized (requestsById)
		{
			running = true;
			// Deferred requests are cleared without being failed.
			for (Object o : pendingQueue)
			{
				PendingCountTask request = (PendingCountTask) o;
				request.fail(err, context);
			}

			pendingQueue.clear();
			deferredQueue.clear();
			requestsById.clear();
		}
	}

	public boolean process(ChunkOwner chunk, ChunkOfferQueue callback)
	{
		synchronized (requestsById)
		{
			if (callback == null)
			{
				throw new CacheRuntimeException(
						"[V3DataDownloadRequestList.addRequest] Chunk '" + chunk.getId() + "' has null callback");
			}
			if (running)
			{
				return false;
			}
			String chunkId = chunk.getId();
			PendingCountTask request = (PendingCountTask) requestsById.get(chunkId);
			LogPrefix prefix = null;
			if (RestoreCacheFlags.downloadDebug)
			{
				prefix = new LogPrefix(this, "V3DataDownloadRequestList", "addRequest");
			}
			if (request != null)
			{
				// The extra waiter joins the existing request, and a deferred one is promoted to
				// the pending queue so it is served ahead of other deferred work.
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
				else if (pendingQueue.contains(request))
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
					pendingQueue.add(request);
					deferredQueue.remove(request);
				}
			}
			else
			{
				if (RestoreCacheFlags.downloadDebug)
				{
					listener.logObject("Add request, chunk id '" + chunkId + "'", prefix);
				}
				request = createCountTask(chunk, callback);
				requestsById.put(chunkId, request);

				pendingQueue.add(request);
			}
			return true;
		}
	}

	protected PendingCountTask getOrCreate(ChunkOwner chunk)
	{
		synchronized (requestsById)
		{
			if (running)
			{
				return null;
			}
			String chunkId = chunk.getId();
			PendingCountTask request = (PendingCountTask) requestsById.get(chunkId);
			// A chunk already known, whether queued or in progress, is returned as is, so each id
			// gets one request.
			if (request != null)
			{
				return request;
			}
			request = createCountTask(chunk, null);
			requestsById.put(chunkId, request);
			deferredQueue.add(request);
			return request;
		}
	}

	protected PendingCountTask takeNext()
	{
		synchronized (requestsById)
		{
			PendingCountTask request = null;
			if (pendingQueue.size() > 0)
			{
				request = (PendingCountTask) pendingQueue.poll();
			}
			else if (deferredQueue.size() > 0)
			{
				request = (PendingCountTask) deferredQueue.poll();
			}
			if (request != null)
			{
				// Marking the request in progress stops process from queueing it again.
				request.state = TaskState.IN_PROGRESS;
			}
			// Returning null also closes the list: once both queues are empty, running is set and
			// no more requests are accepted.
			running = request == null;
			return request;
		}
	}
}
