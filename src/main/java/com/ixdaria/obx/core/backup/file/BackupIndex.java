package com.ixdaria.obx.core.backup.file;

import java.util.Collection;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The index of a backup set on a destination, as the file engine keeps it: its history (the
 * jobs, oldest first) and each job's files by path; no job ("") is the job the index is looked at
 * for.
 */
public class BackupIndex
{
	private final CloudFileBackupEngine engine;
	private final Supplier<String> currentJob;

	public BackupIndex(CloudFileBackupEngine engine, Supplier<String> currentJob)
	{
		this.engine = engine;
		this.currentJob = currentJob;
	}

	/** The index's history: its jobs. */
	public BackupIndex getHistory()
	{
		// The history is the index itself, so getHistory().getBackupJobs() lists the engine's
		// jobs.
		return this;
	}

	public Collection getBackupJobs() throws Exception
	{
		return engine.listJobs();
	}

	public Map<String, IndexEntry> getFiles(String backupJob) throws Exception
	{
		// A null or "" job means the current one, read at each call so that it follows the
		// supplier.
		return engine.listFiles(backupJob == null || backupJob.isEmpty() ? currentJob.get() : backupJob);
	}
}
