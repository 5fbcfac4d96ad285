package com.ixdaria.backup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One run of a backup job: its start time and its job name, the start time as
 * "yyyy-MM-dd-HH-mm-ss" in the set's time zone.
 */
public class BackupRunInfo
{
	private final long startTime;
	private final String jobName;

	public BackupRunInfo(long startTime, TimeZone timeZone)
	{
		this.startTime = startTime;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		format.setTimeZone(timeZone);
		this.jobName = format.format(new Date(startTime));
	}

	public long getStartTime()
	{
		return startTime;
	}

	public String getJobName()
	{
		return jobName;
	}
}
