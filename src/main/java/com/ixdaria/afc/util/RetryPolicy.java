package com.ixdaria.afc.util;

/**
 * The retries of one operation, under the name its callers give it: the pauses of a RetryTimer
 * (by default a second, doubling up to a minute, at most five times).
 */
public class RetryPolicy extends RetryTimer
{
	public RetryPolicy()
	{
		// Factor 2, five pauses, capped at 60000 ms: the pauses are 1, 2, 4, 8 and 16 seconds.
		this(DEFAULT_MODE, 2, 5, 60000L);
	}

	public RetryPolicy(int mode, int factor, int maxRetry, long maxSleep)
	{
		super(mode, factor, maxRetry, maxSleep);
	}

	public boolean isExhausted()
	{
		// By default this is true after five pauses; reset starts the count again.
		return isMaxReached();
	}

	/**
	 * Pauses before the next attempt; a notify on lock ends the pause early.
	 */
	public void waitForRetry(Object lock) throws InterruptedException
	{
		sleep(lock);
	}
}
