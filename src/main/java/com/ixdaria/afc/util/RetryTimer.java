package com.ixdaria.afc.util;

/**
 * The pauses between the attempts of an operation: the first pause is a second, each next one the
 * factor times longer, up to maxSleep ms; after maxRetry pauses the limit is reached. A pause
 * waits on the given object, so a notify on it ends the pause early.
 */
public class RetryTimer
{
	public static final int DEFAULT_MODE = 0;

	private final int factor;

	private final int maxRetry;

	private final long maxSleep;

	private int retryCount;

	private long sleepTime = 1000;

	public RetryTimer(int mode, int factor, int maxRetry, long maxSleep)
	{
		this.factor = factor;
		this.maxRetry = maxRetry;
		this.maxSleep = maxSleep;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	/** The length of the next pause, ms. */
	public long getSleepTime()
	{
		return Math.min(sleepTime, maxSleep);
	}

	public boolean isMaxReached()
	{
		return retryCount >= maxRetry;
	}

	public void sleep(Object lock) throws InterruptedException
	{
		// The pause is read before it grows; with factor 2 and maxSleep 5000 the pauses are 1000,
		// 2000, 4000, 5000, 5000 ms.
		long time = getSleepTime();
		retryCount++;
		sleepTime = Math.min(sleepTime * factor, maxSleep);
		// The counters change before the wait, so a pause that is interrupted or notified still
		// counts as one.
		synchronized (lock)
		{
			lock.wait(time);
		}
	}

	/**
	 * After a success: the next failure starts again from the first, shortest pause.
	 */
	public void reset()
	{
		retryCount = 0;
		sleepTime = 1000;
	}
}
