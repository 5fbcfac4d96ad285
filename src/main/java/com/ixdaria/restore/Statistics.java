package com.ixdaria.restore;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The counts a restore keeps of what it has done: the files and bytes it is to restore (the
 * totals) and the files and bytes restored so far.
 */
public class Statistics
{
	/**
	 * Atomic, so several threads may update the counts at once.
	 */
	private final AtomicLong totalFiles = new AtomicLong();
	private final AtomicLong totalSize = new AtomicLong();
	private final AtomicLong restoredFiles = new AtomicLong();
	private final AtomicLong restoredSize = new AtomicLong();

	private static void update(AtomicLong count, StatsOperation op, long n)
	{
		// Any op but ADD subtracts, so a count can go below zero.
		count.addAndGet(op == StatsOperation.ADD ? n : -n);
	}

	public void updateTotalFiles(StatsOperation op, long n)
	{
		update(totalFiles, op, n);
	}

	public void updateTotalSize(StatsOperation op, long n)
	{
		update(totalSize, op, n);
	}

	public void updateRestoredFiles(StatsOperation op, long n)
	{
		update(restoredFiles, op, n);
	}

	public void updateRestoredSize(StatsOperation op, long n)
	{
		update(restoredSize, op, n);
	}

	// A destination's statistics (AbstractDestination.getStatistics) also keep the backup job that
	// last uploaded the set's index there (an UploadedJobIndex in its JSON form).
	private volatile String lastIndexUploadedBackupJobID = "";

	public String getLastIndexUploadedBackupJobID()
	{
		return lastIndexUploadedBackupJobID;
	}

	public void setLastIndexUploadedBackupJobID(String jobId)
	{
		// Null is stored as "", so the getter never returns null.
		this.lastIndexUploadedBackupJobID = jobId == null ? "" : jobId;
	}
}
