package com.ixdaria.afc.util;

/**
 * The pause between the attempts of an operation: it starts short and doubles with each pause, up
 * to a limit. The pause waits on the given object, so a notify on it ends the pause early.
 */
public class RetryDelay
{
	private long delay = 100;
	private static final long MAX_DELAY = 10000;

	public void pause(Object lock) throws InterruptedException
	{
		synchronized (lock)
		{
			lock.wait(delay);
		}
		// The pause runs 100, 200, 400 ms and so on up to 10000; a pause ended early by notify
		// still doubles.
		delay = Math.min(delay * 2, MAX_DELAY);
	}
}
