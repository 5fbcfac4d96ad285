package com.ixdaria.afc.util;

/**
 * A task that, once started on its own thread, calls updateProgress at a fixed interval until the
 * thread is interrupted, then calls finish.
 */
public abstract class PeriodicUpdater implements Runnable
{
	private final long interval;

	private volatile Thread thread;

	private volatile boolean stopped;

	protected PeriodicUpdater(long interval)
	{
		this.interval = interval;
	}

	public void run()
	{
		// Recorded so that stop() can interrupt this thread; a stop() before run only sets
		// stopped.
		thread = Thread.currentThread();
		try
		{
			// The first update comes after one interval, not at the start.
			while (!stopped && !Thread.currentThread().isInterrupted())
			{
				Thread.sleep(interval);
				updateProgress();
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			// Runs on every exit, also when updateProgress throws.
			finish();
		}
	}

	protected abstract void updateProgress();

	/**
	 * Ends the updates: the thread running this updater is interrupted (it then calls finish).
	 */
	public void stop()
	{
		// Set before the interrupt, so the loop ends even if updateProgress clears the interrupt
		// flag.
		stopped = true;
		Thread t = thread;
		if (t != null)
		{
			t.interrupt();
		}
	}

	protected void finish()
	{
	}
}
