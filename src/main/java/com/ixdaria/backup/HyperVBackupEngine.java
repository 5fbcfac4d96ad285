package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;

import java.io.File;

/**
 * Stores the files of a Hyper-V backup job through the destination's file engine, each under
 * its path in the backup ("\" becomes "/"), and commits the job's index.
 */
public class HyperVBackupEngine extends JobBackupEngine
{
	private final BackupJobMonitor jobMonitor;
	private final CloudFileBackupEngine engine;
	private final BackupRunInfo run;
	private final HyperVBackupMgr handler;
	private String backupType;
	private int fileCount = 0;

	public HyperVBackupEngine(BackupJobMonitor jobMonitor, BackupSet backupSet, String jobId, BackupManager backupManager, String backupType, Object jobConfig,
			Object uploadSettings, String workingDir, HyperVBackupMgr handler)
	{
		this.jobMonitor = jobMonitor;
		this.engine = backupManager.getEngine();
		// The run's start time is fixed when the engine is made, not when the first file is
		// stored.
		this.run = new BackupRunInfo(jobId, System.currentTimeMillis());
		this.backupType = backupType;
		this.handler = handler;
	}

	/** "F" full, "D" differential, "I" incremental. */
	public void setBackupType(String backupType)
	{
		this.backupType = backupType;
	}

	public String getBackupType()
	{
		return backupType;
	}

	public synchronized void backupFile(String path, File file) throws Exception
	{
		// Synchronized so that parallel uploads reach the engine and the count one at a time.
		// "vm\disk.vhdx" is stored as "vm/disk.vhdx".
		engine.backupFile(run, new BackupFile(file, path.replace('\\', '/')));
		fileCount++;
	}

	public int getFileCount()
	{
		return fileCount;
	}

	/** Writes the job's index and ends the host's backup (its checkpoints are released). */
	public void commit(boolean completed) throws Exception
	{
		try
		{
			// The index is written only for a completed job.
			if (completed)
			{
				engine.commit(run);
			}
		}
		finally
		{
			// The host's backup is finished even when the commit throws.
			handler.finishBackup(completed);
		}
	}
}
