package com.ixdaria.afc.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The TaskPool of a stream's background tasks: runs them on at most maxThreads threads (idle ones
 * end after a few seconds), wakes the waiters on its monitor as each ends, and can be stopped,
 * cancelling the tasks that have not ended.
 */
public class TaskExecutor extends TaskPool
{
	/**
	 * Tasks submitted and not yet ended, kept so that stop can cancel them; as a HashSet it holds
	 * one task object once, even when it is submitted twice.
	 */
	private final Set<Runnable> pending = new HashSet<Runnable>();

	public TaskExecutor(int maxThreads)
	{
		// Idle threads end after 5000 ms.
		super(maxThreads, 5000L);
	}

	/**
	 * Runs the task on a pool thread named name; with wait, returns only after it has ended.
	 * @throws InterruptedException when the calling thread is interrupted.
	 */
	public void submit(final Runnable task, String name, boolean wait) throws InterruptedException
	{
		synchronized (pending)
		{
			// Added before execute, so a stop right after submit can still cancel the task.
			pending.add(task);
		}
		execute(new QueueItem()
		{
			public void run()
			{
				try
				{
					task.run();
				}
				finally
				{
					synchronized (pending)
					{
						pending.remove(task);
					}
				}
			}
		}, name, wait);
		// TaskPool.execute only sets the interrupt flag again when a waiting submit is
		// interrupted; here the flag is cleared and turned into an InterruptedException.
		if (Thread.interrupted())
		{
			throw new InterruptedException();
		}
	}

	/**
	 * Number of submitted tasks that have not ended, waiting ones included.
	 */
	public int getActiveCount()
	{
		return getRunningCount();
	}

	/**
	 * Takes no new tasks; with cancel, asks each task that has not ended to stop.
	 */
	public void stop(boolean cancel)
	{
		try
		{
			shutdown(false);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (cancel)
		{
			ArrayList<Runnable> tasks;
			synchronized (pending)
			{
				// Copied so that cancel runs without holding the lock that ending tasks need.
				tasks = new ArrayList<Runnable>(pending);
			}
			for (Iterator<Runnable> it = tasks.iterator(); it.hasNext();)
			{
				Object task = it.next();
				if (task instanceof Cancellable)
				{
					((Cancellable) task).cancel();
				}
			}
		}
	}
}
