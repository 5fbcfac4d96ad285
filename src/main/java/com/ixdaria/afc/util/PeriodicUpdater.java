package com.ixdaria.afc.util;

/**
 * A task that, once started on its own thread, calls updateProgress at a fixed interval until the
 * thread is interrupted, then calls finish.
 */
public abstract class PeriodicUpdater implements Runnable
{
	private final long interval;

	protected PeriodicUpdater(long interval)
	{
		this.interval = interval;
	}

	public void run()
	{
		try
		{
			while (!Thread.currentThread().isInterrupted())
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
			finish();
		}
	}

	protected abstract void updateProgress();

	protected void finish()
	{
	}
}
