package com.ixdaria.afc.util;

/**
 * A task that, started on its own thread, runs runTask at a fixed interval until stop is called.
 * A failing run ends the task.
 */
public abstract class PeriodicTask
	implements Runnable
{
	private final long interval;

	private volatile boolean stopped;

	protected PeriodicTask(long interval)
	{
		this.interval = interval;
	}

	protected abstract void runTask()
		throws Exception;

	public void run()
	{
		try
		{
			while (!stopped)
			{
				runTask();
				synchronized (this)
				{
					if (!stopped)
					{
						wait(interval);
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (Exception e)
		{
			System.out.println("[PeriodicTask] " + getClass().getName() + " stopped: " + e);
		}
		finally
		{
			finish();
		}
	}

	/** Called once on the task's thread when it ends. */
	protected void finish()
	{
	}

	/** Ends the task after its current run. */
	public synchronized void stop()
	{
		stopped = true;
		notifyAll();
	}
}
