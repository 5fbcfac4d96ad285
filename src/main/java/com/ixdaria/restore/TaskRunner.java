/*
 * Runs each submitted job on one background thread, skipping it if its parent command is already
 * cancelled. A shared counter holds the number of jobs not yet ended, and each job lowers it and
 * wakes waiters under the counter's own monitor. complete blocks until that count is zero, then
 * rethrows and clears the first stored failure.
 */
package com.ixdaria.restore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the jobs a backup is broken down into, one after another; complete (and awaitIdle) waits
 * until every job submitted has ended.
 */
public class TaskRunner
{
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final AtomicInteger running = new AtomicInteger();
	/**
	 * Holds only the first RuntimeException; later ones are dropped until complete clears this.
	 */
	private volatile RuntimeException failure;

	public void submit(BaseBackupCmd parent, Runnable job)
	{
		running.incrementAndGet();
		executor.submit(() -> {
			try
			{
				if (!parent.isCancelled())
					job.run();
			}
			catch (RuntimeException e)
			{
				if (failure == null)
					failure = e;
			}
			finally
			{
				// Decrementing and notifying under the lock awaitIdle waits on means a waiter
				// cannot miss the wake-up.
				synchronized (running)
				{
					running.decrementAndGet();
					running.notifyAll();
				}
			}
		});
	}

	public boolean isIdle()
	{
		return running.get() == 0;
	}

	public void awaitIdle() throws InterruptedException
	{
		synchronized (running)
		{
			// The one-second timed wait rechecks the count even if a notify is missed.
			while (running.get() > 0)
				running.wait(1000);
		}
	}

	public void complete(BaseBackupCmd parent) throws InterruptedException
	{
		awaitIdle();
		RuntimeException f = failure;
		failure = null;
		if (f != null)
			throw f;
	}

	public void shutdown()
	{
		// Jobs already queued still run; the wait lasts up to 60 seconds and keeps the interrupt
		// flag set.
		executor.shutdown();
		try
		{
			executor.awaitTermination(60, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
