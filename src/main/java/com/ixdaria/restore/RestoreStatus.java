package com.ixdaria.restore;

/**
 * Whether the user asked the running restore to stop.
 */
public class RestoreStatus
{
	private volatile boolean stopRequested = false;

	public void requestStop()
	{
		stopRequested = true;
	}

	public boolean isStopRequested()
	{
		return stopRequested;
	}
}
