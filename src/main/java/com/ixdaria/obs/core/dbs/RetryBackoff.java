package com.ixdaria.obs.core.dbs;

/**
 * Tracks the time from which a retry is allowed again, and the maximum number of retries.
 */
public class RetryBackoff
{
	private volatile long nextRetryTime = 0L;
	private volatile int maxRetries = 10;
	
	public RetryBackoff(DbsManager dbsManager)
	{
	}
	
	public void setNextRetryTime(long nextRetryTime)
	{
		this.nextRetryTime = nextRetryTime;
	}
	
	public int getMaxRetries()
	{
		return this.maxRetries;
	}
	
	public void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}
	
	public boolean isRetryAllowed()
	{
		// Zero means no wait was set. Otherwise a retry is allowed once now reaches the stored
		// time, e.g. 1500 - 1000 >= 0.
		return nextRetryTime == 0L || System.currentTimeMillis() - nextRetryTime >= 0L;
	}
	
}
