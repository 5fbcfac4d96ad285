package com.ixdaria.afc.util;

/**
 * The progress clock of a running backup task, as the task registry hands it out: when the task
 * started.
 */
public class ProgressTimer
{
	/**
	 * Set when the timer is made, in epoch milliseconds.
	 */
	private final long startTime = System.currentTimeMillis();

	public long getStartTime()
	{
		return startTime;
	}
}
