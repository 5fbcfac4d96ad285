package com.ixdaria.backup;

/**
 * The progress of a replication as its status shows it: the status text, the mode (a
 * ReplicationMode ordinal), the start time and the bytes done of the bytes to do.
 */
public class ProgressTracker
{
	/**
	 * Each field is volatile but there is no lock, so a reader may see sizes from different
	 * updates.
	 */
	private volatile String status = "";

	private volatile int mode;

	private volatile long startTime;

	private volatile long totalSize;

	private volatile long completedSize;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public void setTotalSize(long totalSize)
	{
		this.totalSize = totalSize;
	}

	public void setCompletedSize(long completedSize)
	{
		this.completedSize = completedSize;
	}

	/**
	 * Clears only the sizes; status, mode and start time are kept.
	 */
	public void reset()
	{
		totalSize = 0;
		completedSize = 0;
	}

}
