package com.ixdaria.afc.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Work queue of a NamedThreadPool. It refuses an offer while the pool can still start a thread,
 * so the pool grows to its maximum before tasks wait; a task the pool then rejects is queued by
 * forceAdd.
 */
public interface ExtendedBlockingQueue extends BlockingQueue<Runnable>
{
	/**
	 * Until this is set, offer queues like a plain queue.
	 */
	public void setExecutor(ThreadPoolExecutor executor);

	/**
	 * Adds without the check in offer.
	 */
	public void forceAdd(Runnable r);
}
