package com.ixdaria.restore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A backup job's record: its id is the time the job started.
 */
public class BackupRecord
{
	/**
	 * The job's name: its start time as yyyy-MM-dd-HH-mm-ss.
	 */
	public static String formatId(long jobId)
	{
		// Uses the default time zone. A new formatter is made per call because SimpleDateFormat is
		// not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(jobId));
	}
}
