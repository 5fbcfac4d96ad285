package com.ixdaria.afc.util;

/**
 * The restore's worker threads: at most the given number run at once.
 */
public class ThreadPool
{
	private final int threadCount;

	/**
	 * Atomic, so begin and end may come from different threads; each begin needs exactly one end
	 * or the count drifts.
	 */
	private final java.util.concurrent.atomic.AtomicInteger active = new java.util.concurrent.atomic.AtomicInteger();

	public ThreadPool(int threadCount)
	{
		this.threadCount = threadCount;
	}

	/**
	 * Only reports the number given; this class starts and limits no threads.
	 */
	public int getThreadCount()
	{
		return threadCount;
	}

	/** The number of the pool's tasks running now (between begin and end). */
	public int getActiveCount()
	{
		return active.get();
	}

	/** A task of the pool starts. */
	public void begin()
	{
		active.incrementAndGet();
	}

	/** A task of the pool ended. */
	public void end()
	{
		active.decrementAndGet();
	}
}
