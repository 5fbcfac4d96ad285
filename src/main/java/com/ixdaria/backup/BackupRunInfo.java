package com.ixdaria.backup;

/**
 * One run of a backup job: its job name (the start time as "yyyy-MM-dd-HH-mm-ss", the name the
 * destination keeps the run's files under) and its start time.
 */
public class BackupRunInfo
{
	private final String jobName;
	private final long startTime;

	/**
	 * Both values are stored as given. Nothing checks that the name matches the start time.
	 */
	public BackupRunInfo(String jobName, long startTime)
	{
		this.jobName = jobName;
		this.startTime = startTime;
	}

	public String getJobName()
	{
		return jobName;
	}

	public long getStartTime()
	{
		return startTime;
	}
}
