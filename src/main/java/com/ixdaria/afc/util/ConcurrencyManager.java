package com.ixdaria.afc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a fixed number of threads. Each task is keyed by the path it works on: a task is
 * started only after the running tasks on paths under its own have ended (a folder is deleted
 * after its files). waitForCompletion waits until no task is left; idle threads end by themselves.
 */
public class ConcurrencyManager implements SyncLock
{
	private final ThreadPoolExecutor pool;
	/**
	 * Keys of started tasks that have not ended; guarded by this object's lock. A key may appear
	 * more than once.
	 */
	private final List<String> running = new ArrayList<String>();

	public ConcurrencyManager(int threads)
	{
		// The queue is unbounded, so tasks beyond the thread count wait in it.
		pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory(null, "ConcurrencyManager", true));
		// idle threads end, so a manager nobody shuts down leaves no threads behind
		pool.allowCoreThreadTimeOut(true);
	}

	public void execute(final Runnable task, final String key) throws InterruptedException
	{
		synchronized (this)
		{
			// Blocks the caller, not a pool thread. A running task on the same key or on a parent
			// path does not block.
			while (hasTaskUnder(key))
				wait();
			running.add(key);
		}
		pool.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					task.run();
				}
				finally
				{
					synchronized (ConcurrencyManager.this)
					{
						// Done in finally, so a task that throws still releases the waiters.
						running.remove(key);
						ConcurrencyManager.this.notifyAll();
					}
				}
			}
		});
	}

	/**
	 * As execute; a QueueTask's beforeRun is called on the worker thread first. An interrupt while
	 * waiting to start it gives an IllegalStateException (the interrupt stays set).
	 */
	public void submit(final Runnable task, String key)
	{
		try
		{
			execute(task instanceof QueueTask ? new Runnable()
			{
				public void run()
				{
					((QueueTask) task).beforeRun();
					task.run();
				}
			} : task, key);
		}
		catch (InterruptedException e)
		{
			// Sets the interrupt flag again, since the InterruptedException cleared it.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("[ConcurrencyManager.submit] Interrupted before " + key + " could start", e);
		}
	}

	public void waitForAll(Object owner) throws InterruptedException
	{
		waitForCompletion(owner);
	}

	private boolean hasTaskUnder(String key)
	{
		// A null key never waits.
		if (key == null)
			return false;
		for (String k : running)
		{
			// The character after the prefix must be a separator, so "C:/a" waits for "C:/a/b" but
			// not for "C:/ab".
			if (k != null && k.length() > key.length() && k.startsWith(key) && "/\\".indexOf(k.charAt(key.length())) >= 0)
				return true;
		}
		return false;
	}

	/** Waits until every task given so far has ended. */
	public synchronized void waitForCompletion(Object owner) throws InterruptedException
	{
		// Also waits for tasks that other threads give in the meantime.
		while (!running.isEmpty())
			wait();
	}

	public void shutdown()
	{
		pool.shutdown();
	}
}
