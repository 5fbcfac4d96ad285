package com.ixdaria.afc.util;

/**
 * The restore's worker threads: at most the given number run at once.
 */
public class ThreadPool
{
	private final int threadCount;

	public ThreadPool(int threadCount)
	{
		this.threadCount = threadCount;
	}

	public int getThreadCount()
	{
		return threadCount;
	}
}
