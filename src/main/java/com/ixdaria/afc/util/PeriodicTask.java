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

	/** One run of the task; by default its tick. */
	protected void runTask()
		throws Exception
	{
		onTick();
	}

	/** The work of one tick; a task that has none of its own stops at its first tick. */
	protected void onTick()
	{
		stop();
	}

	public void run()
	{
		try
		{
			while (!stopped)
			{
				runTask();
				// The stop check and the wait hold the monitor together, so a stop between runTask
				// and wait is not missed; stop's notifyAll ends the wait early.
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
			// Any failure of runTask ends the loop; it is printed, not rethrown.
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

	public void shutdown()
	{
		stop();
	}

	/** Ends the task after its current run. */
	public synchronized void stop()
	{
		stopped = true;
		notifyAll();
	}
}
