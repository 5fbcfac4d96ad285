package com.ixdaria.ani.util;

/**
 * A gate threads wait on: await blocks until release() opens it or the time runs out; reset()
 * closes it again. A new signal starts closed.
 */
public class Signal
{
	private boolean released = false;

	public synchronized void reset()
	{
		released = false;
	}

	public synchronized void release()
	{
		released = true;
		notifyAll();
	}

	/**
	 * Waits until released or until the given milliseconds have passed.
	 *
	 * @return true if the signal was released
	 */
	public synchronized boolean await(long millis)
	{
		// A fixed deadline, so that after a spurious or unrelated wakeup only the time left is
		// waited.
		long end = System.currentTimeMillis() + millis;
		long left = millis;
		// A value of 0 or less returns at once with the current state.
		while (!released && left > 0)
		{
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag and stops waiting; the result says whether the
				// signal was released by then.
				Thread.currentThread().interrupt();
				break;
			}
			left = end - System.currentTimeMillis();
		}
		return released;
	}
}
