package com.ixdaria.event;

/**
 * Lets a thread wait until the job is told to stop.
 */
public class JobMonitor
{
	private boolean stopped = false;

	public synchronized void notifyStop()
	{
		// Stopped is never reset, so every later isStopped and waitForStop returns true.
		stopped = true;
		notifyAll();
	}

	public synchronized boolean isStopped()
	{
		return stopped;
	}

	/**
	 * @return true if the job was stopped within the timeout
	 */
	public synchronized boolean waitForStop(long timeoutMillis) throws InterruptedException
	{
		// Deadline fixed once, so spurious wakeups do not extend the total wait.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!stopped)
		{
			long left = end - System.currentTimeMillis();
			// Stopping at zero matters: wait(0) would wait without limit.
			if (left <= 0)
				break;
			// Re-checks stopped after each wakeup; a timeout of zero or less returns without
			// waiting.
			wait(left);
		}
		return stopped;
	}
}
