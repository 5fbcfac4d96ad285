package com.ixdaria.sharepoint;

/**
 * What a Graph service runs in: how many times a throttled call is tried and the pause before
 * the next try.
 */
public class ServiceContext
{
	/**
	 * Count of tries for a throttled call.
	 */
	private final int maxTries;
	/**
	 * Pause in milliseconds before each further try.
	 */
	private final long pauseMillis;

	public ServiceContext(int maxTries, long pauseMillis)
	{
		this.maxTries = maxTries;
		this.pauseMillis = pauseMillis;
	}

	public int getMaxTries()
	{
		return maxTries;
	}

	public long getPauseMillis()
	{
		return pauseMillis;
	}
}
