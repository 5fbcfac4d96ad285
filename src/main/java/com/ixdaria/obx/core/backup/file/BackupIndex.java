package com.ixdaria.obx.core.backup.file;

import java.util.Collection;
import java.util.Map;

/**
 * The index of a backup set on a destination, as the file engine keeps it: its history (the
 * jobs, oldest first) and each job's files by path.
 */
public class BackupIndex
{
	private final CloudFileBackupEngine engine;

	public BackupIndex(CloudFileBackupEngine engine)
	{
		this.engine = engine;
	}

	/** The index's history: its jobs. */
	public BackupIndex getHistory()
	{
		return this;
	}

	public Collection getBackupJobs() throws Exception
	{
		return engine.listJobs();
	}

	public Map<String, IndexEntry> getFiles(String backupJob) throws Exception
	{
		return engine.listFiles(backupJob);
	}
}
