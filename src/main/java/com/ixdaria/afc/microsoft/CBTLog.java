package com.ixdaria.afc.microsoft;

import java.io.File;

/**
 * The change-tracking log of one virtual hard disk for one backup: the log the driver writes,
 * the list of changed blocks made from it, and the disk's information file beside it.
 */
public class CBTLog
{
	private final String diskPath;
	private final String logPath;

	public CBTLog(String diskPath, String logPath)
	{
		this.diskPath = diskPath;
		this.logPath = logPath;
	}

	public String getDiskPath()
	{
		return diskPath;
	}

	public String getLogPath()
	{
		return logPath;
	}

	/** The changed blocks of the disk since the last backup (the map table merged from the log). */
	public String getChangePath()
	{
		// Derived files sit beside the log: for x.log, these are x.log.map and x.log.info.
		return logPath + ".map";
	}

	public String getInfoPath()
	{
		return logPath + ".info";
	}

	/** Drops the log, so that the next backup reads the whole disk. */
	public void discard()
	{
		// A file that is absent is skipped without error; all three go, so no stale part is used
		// later.
		new File(logPath).delete();
		new File(getChangePath()).delete();
		new File(getInfoPath()).delete();
	}
}
