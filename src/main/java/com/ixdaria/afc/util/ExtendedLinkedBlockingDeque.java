package com.ixdaria.afc.util;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * An unbounded linked deque that lets its pool start threads up to the maximum before it takes tasks.
 */
class ExtendedLinkedBlockingDeque extends LinkedBlockingDeque<Runnable> implements ExtendedBlockingQueue
{
	/**
	 * Transient: a deserialized queue has no pool and queues every offer.
	 */
	private transient ThreadPoolExecutor executor;

	public void setExecutor(ThreadPoolExecutor executor)
	{
		this.executor = executor;
	}

	@Override
	public boolean offer(Runnable r)
	{
		// Read once, so all checks use the same pool even if setExecutor runs meanwhile.
		ThreadPoolExecutor pool = executor;
		// Refusing makes the pool start another thread, as long as none is idle and the maximum is
		// not reached.
		if (pool != null && pool.getActiveCount() >= pool.getPoolSize() && pool.getPoolSize() < pool.getMaximumPoolSize())
		{
			// For a refused task ThreadPoolExecutor tries to start another thread.
			return false;
		}
		return super.offer(r);
	}

	public void forceAdd(Runnable r)
	{
		// Skips the check above. The capacity is Integer.MAX_VALUE, since none is given.
		super.offer(r);
	}
}
