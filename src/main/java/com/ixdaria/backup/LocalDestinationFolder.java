package com.ixdaria.backup;

import java.io.File;

/**
 * The local folder a replication copies from (the backup set's folder), as the replication's
 * coordinator: replication pauses while a resync walks the folder and resumes after it, and a
 * finished resync marks the state ready to replay. A folder that is missing cannot be resynced.
 */
public class LocalDestinationFolder
{
	private final ReplicationConfig config;

	private final BackupSettings backupSettings;

	private final CloudSettings options;

	private boolean paused;

	public LocalDestinationFolder(ReplicationConfig config, BackupSettings backupSettings, CloudSettings options)
	{
		this.config = config;
		this.backupSettings = backupSettings;
		this.options = options;
	}

	public BackupSettings getBackupSettings()
	{
		return backupSettings;
	}

	public CloudSettings getOptions()
	{
		return options;
	}

	public synchronized void pause() throws ReplicationException
	{
		// A missing folder leaves the pause state as it was.
		if (!new File(config.getBackupSetDir()).isDirectory())
			throw new ReplicationException("[LocalDestinationFolder.pause] The folder of backup set " + config.getBackupSetId() + ", " + config.getBackupSetDir() + ", does not exist");
		paused = true;
	}

	public synchronized void resume()
	{
		paused = false;
	}

	/** Ends a pause, whatever holds it. */
	public synchronized void stop()
	{
		paused = false;
	}

	public synchronized boolean isPaused()
	{
		return paused;
	}

	/**
	 * The resync copied the whole folder: the state is ready to replay the changes logged since.
	 */
	public void finishResync()
	{
		config.setResyncComplete(true);
		// The log message's values are read from the config at the moment of logging.
		backupSettings.logInfo("Resync of backup set " + config.getBackupSetId() + " to destination " + config.getDestId() + " finished");
	}
}
