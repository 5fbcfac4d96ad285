package com.ixdaria.afc.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs QueueItems on at most a fixed number of threads; items beyond that wait in a queue. Every
 * item that ends wakes the threads waiting on this pool's monitor, so a caller that waits for a
 * free slot (synchronized on the pool, then wait) sees it.
 */
public class TaskPool
{
	private final ExecutorService executor;

	/**
	 * Guarded by this pool's monitor; it counts each item from execute until its end, queued items
	 * included.
	 */
	private int runningCount = 0;

	public TaskPool(int maxThreads)
	{
		// Core size equals max size with an unbounded queue: at most maxThreads run and the rest
		// wait; core threads do not time out here.
		executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
			new NamedThreadFactory(null, "TaskPool", true));
	}

	/**
	 * As TaskPool(maxThreads), but a thread that has had nothing to run for keepAlive ms ends.
	 */
	public TaskPool(int maxThreads, long keepAlive)
	{
		ThreadPoolExecutor pool = new ThreadPoolExecutor(maxThreads, maxThreads, keepAlive, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
			new NamedThreadFactory(null, "TaskPool", true));
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
	}

	/**
	 * Number of items handed to execute that have not ended yet, waiting ones included.
	 */
	public synchronized int getRunningCount()
	{
		return runningCount;
	}

	/**
	 * Runs the item on a pool thread renamed to name while it runs. With wait, the call returns
	 * only after the item has ended.
	 */
	public void execute(final QueueItem item, final String name, boolean wait)
	{
		synchronized (this)
		{
			// Counted before the item is handed over, so a waiter never sees a free slot that this
			// item will take.
			runningCount++;
		}

		Runnable r = new Runnable()
		{
			public void run()
			{
				Thread t = Thread.currentThread();
				String old = t.getName();
				// The thread's own name is put back afterwards, so a pool thread never keeps an
				// item's name.
				t.setName(name);
				try
				{
					item.run();
				}
				finally
				{
					t.setName(old);
					synchronized (TaskPool.this)
					{
						runningCount--;
						// This is in finally, so waiters are woken after every item, whether it
						// failed or not.
						TaskPool.this.notifyAll();
					}
				}
			}
		};

		try
		{
			if (wait)
			{
				// Blocks until the item ends; an interrupt here leaves the item running and only
				// sets the flag again.
				executor.submit(r).get();
			}
			else
			{
				executor.execute(r);
			}
		}
		catch (java.util.concurrent.ExecutionException e)
		{
			// the item's own failure ends inside the item; nothing is left to report here
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (java.util.concurrent.RejectedExecutionException e)
		{
			// A rejected item never runs, so its count is undone here and the waiters are woken.
			synchronized (this)
			{
				runningCount--;
				notifyAll();
			}
			throw e;
		}
	}

	/**
	 * Takes no new items. With wait, returns after the running and waiting items have ended.
	 */
	public void shutdown(boolean wait) throws InterruptedException
	{
		executor.shutdown();

		if (wait)
		{
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Wakes every thread that waits on this pool's monitor; the token is what the waiter is
	 * released for and is not kept.
	 */
	public synchronized void release(Object token)
	{
		notifyAll();
	}
}
