package com.ixdaria.event;

/**
 * The statistics record of one backup job run.
 */
public class JobRecord
{
	private final long startTime;

	public JobRecord(long startTime)
	{
		this.startTime = startTime;
	}

	public long getStartTime()
	{
		return startTime;
	}
}
