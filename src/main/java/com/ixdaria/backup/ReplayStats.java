package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.StatListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The counts of one backup job and the record of what its tasks did: each path handled (and
 * whether it succeeded), the directories made, the files new or updated and their bytes, and the
 * bytes sent so far.
 */
public class ReplayStats implements StatListener
{
	/**
	 * This map keeps the last outcome for each path. A later call overwrites an earlier one, so a
	 * path that failed and then succeeded counts as succeeded.
	 */
	private final Map<String, Boolean> done = new HashMap<String, Boolean>();
	/**
	 * This set is separate from done, and isProcessed reads only this set.
	 */
	private final Set<String> recorded = new HashSet<String>();
	private final Set<String> directories = new HashSet<String>();
	private final Map<FileStatType, long[]> files = new HashMap<FileStatType, long[]>();
	private long size;
	private long processedSize;
	private long sentSize;
	private long totalSize;
	private int finished;

	/** A path handled in this job; a directory is remembered as made. */
	public synchronized void markProcessed(VmBackupFile file, boolean ok)
	{
		done.put(file.getPath(), ok);
		if (file.isDirectory())
			directories.add(file.getPath());
	}

	public synchronized void markProcessedWithSize(VmBackupFile file, boolean ok, long length)
	{
		markProcessed(file, ok);
		// The same size counter is also fed by addSize.
		size += length;
	}

	/** A path whose change is recorded in the index in this job (BackupToLocalTask records it once). */
	public synchronized void markProcessed(String path)
	{
		recorded.add(path);
	}

	public synchronized boolean isProcessed(String path)
	{
		return recorded.contains(path);
	}

	public synchronized boolean containsDirectory(String path)
	{
		return directories.contains(path);
	}

	public synchronized void addSize(long length)
	{
		size += length;
	}

	public synchronized long getSize()
	{
		return size;
	}

	public synchronized void markDone(VmBackupFile file, boolean ok)
	{
		done.put(file.getPath(), ok);
	}

	public void markDone(VmBackupFile file)
	{
		markDone(file, true);
	}

	public void markCompleted(VmBackupFile file)
	{
		markDone(file, true);
	}

	public void markResult(VmBackupFile file, boolean ok)
	{
		markDone(file, ok);
	}

	/** A change the job could not apply to the index. */
	public synchronized void markFailed(VmBackupFile file, boolean retry)
	{
		// retry is not used; the path is marked failed either way.
		done.put(file.getPath(), false);
	}

	/** The changes of the stream were applied: counted as one finished item. */
	public synchronized void recordChanges(EntryCollector changes)
	{
		// Both this method and finishFile add to finished.
		finished++;
	}

	/** Whether the path succeeded in this job; null when no task handled it. */
	public synchronized Boolean getResult(String path)
	{
		return done.get(path);
	}

	public synchronized int getFailedCount()
	{
		int n = 0;
		// Every stored value comes from a boolean, so none is null here.
		for (Boolean ok : done.values())
			if (!ok)
				n++;
		return n;
	}

	public synchronized void addFile(FileStatType type, long length)
	{
		long[] c = files.get(type);
		if (c == null)
			files.put(type, c = new long[2]);
		// Slot 0 is the file count and slot 1 is the byte total.
		c[0]++;
		c[1] += length;
	}

	/** Files of the type counted in the job, and their bytes. */
	public synchronized long[] getFiles(FileStatType type)
	{
		long[] c = files.get(type);
		// A copy is returned so callers cannot change the counts. A type never added gives zeros.
		return c == null ? new long[2] : c.clone();
	}

	/** Adds the file's length to the job's total (counted) or takes it off (not counted). */
	public synchronized void updateTotal(VmBackupFile file, boolean counted)
	{
		// Taking off more than was added makes the total negative.
		totalSize += counted ? file.getLength() : -file.getLength();
	}

	public synchronized long getTotalSize()
	{
		return totalSize;
	}

	public synchronized void addProgress(VmBackupFile request, long sizeDone, long sent)
	{
		processedSize += sizeDone;
		sentSize += sent;
	}

	public synchronized void finishFile(VmBackupFile request)
	{
		finished++;
	}

}
