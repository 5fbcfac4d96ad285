/*
 * Holds, for the length of one backup run, the values its uploads read: the command, the backup
 * set, the run's time as text and as a number, the source users, the spool folder and the run-time
 * options. The constructor stores these once in final fields, and the getters return them
 * unchanged.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.Properties;

/**
 * The running backup as its uploads see it: the command, the set, when it started (backupTime,
 * startTime), its source and its spool folder.
 */
public class BackupHandler
{
	private final BaseBackupCmd command;
	private final BackupSet backupSet;
	private final String backupTime;
	private final long startTime;
	private final Office365Users source;
	private final String tempDir;
	private final Properties runtimeOptions;

	public BackupHandler(BaseBackupCmd command, CloudConnector connector, BackupLogger logger, BackupSet backupSet, String backupTime, long startTime,
		Object reporter, Object rtReportQueue, Office365Users source, Object sourceFilter, Object ioLimits, String tempDir, Object fileMetadata,
		Object changeTracker, Properties runtimeOptions)
	{
		this.command = command;
		this.backupSet = backupSet;
		this.backupTime = backupTime;
		this.startTime = startTime;
		this.source = source;
		this.tempDir = tempDir;
		this.runtimeOptions = runtimeOptions;
	}

	public BaseBackupCmd getCommand()
	{
		return command;
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}

	public String getBackupTime()
	{
		return backupTime;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public Office365Users getSource()
	{
		return source;
	}

	public String getTempDir()
	{
		return tempDir;
	}

	/**
	 * Returns the very Properties object given to the constructor, not a copy, so changes made
	 * through it reach every holder of that object.
	 */
	public Properties getRuntimeOptions()
	{
		return runtimeOptions;
	}
}
