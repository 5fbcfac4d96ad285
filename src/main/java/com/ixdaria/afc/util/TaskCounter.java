package com.ixdaria.afc.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on at most the given number of threads and counts those given and not yet ended, so a
 * caller can poll until it is idle. After shutdown no task is taken.
 */
public class TaskCounter
{
	private final ThreadPoolExecutor pool;
	private final AtomicInteger count = new AtomicInteger();

	public TaskCounter(int maxTasks)
	{
		// Core size equals max size, so with the unbounded queue at most maxTasks run and the rest
		// wait.
		pool = new ThreadPoolExecutor(maxTasks, maxTasks, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory(null, "TaskCounter", true));
		// Idle threads end after 30 s, so an idle counter holds no threads.
		pool.allowCoreThreadTimeOut(true);
	}

	public void submit(final Runnable task)
	{
		// Counted before the task is handed over, so getCount never reads 0 while a task is still
		// queued.
		count.incrementAndGet();
		try
		{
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
						count.decrementAndGet();
					}
				}
			});
		}
		catch (RejectedExecutionException e)
		{
			// A rejected task never runs, so its count is taken back here.
			count.decrementAndGet();
			throw e;
		}
	}

	/**
	 * The tasks given and not yet ended.
	 */
	public int getCount()
	{
		return count.get();
	}

	/**
	 * Takes no more tasks; with now the queued tasks that have not started are dropped (they count
	 * as ended), with wait it returns only when the running ones have ended.
	 */
	public void shutdown(boolean wait, boolean now)
	{
		if (now)
		{
			// shutdownNow returns the queued wrappers that never ran; their finally never runs, so
			// they are subtracted here.
			count.addAndGet(-pool.shutdownNow().size());
		}
		else
		{
			pool.shutdown();
		}

		if (wait)
		{
			try
			{
				pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
