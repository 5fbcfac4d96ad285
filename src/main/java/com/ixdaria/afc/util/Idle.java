package com.ixdaria.afc.util;

/**
 * A wait that another thread can cut short.
 */
public class Idle
{
	private boolean woken = false;

	/**
	 * Waits up to the given time, or until {@link #wakeUp()} is called (also when it was called
	 * before this wait began).
	 */
	public synchronized void waitFor(long millis) throws InterruptedException
	{
		// The end is fixed once, so early wake-ups from wait do not stretch the total time.
		long end = System.currentTimeMillis() + millis;
		while (!woken)
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				break;
			wait(left);
		}
		// Reset so that one wakeUp ends exactly one wait.
		woken = false;
	}

	/**
	 * As waitFor; an interrupt ends the wait early and stays set on the thread.
	 */
	public void sleep(long millis)
	{
		try
		{
			waitFor(millis);
		}
		catch (InterruptedException e)
		{
			// Sets the interrupt flag again, since the exception cleared it.
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void wakeUp()
	{
		woken = true;
		notifyAll();
	}
}
