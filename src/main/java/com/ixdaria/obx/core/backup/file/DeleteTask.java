package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.FileStatType;
import com.ixdaria.backup.ProgressEntry;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.VmBackupFile;

/**
 * Deletes a path that is gone from the source: its live versions in the current index (a folder's
 * with all below it) end at this job, so that earlier jobs still list and restore them.
 */
public class DeleteTask extends FileTask
{
	private final RemoteBDB index;
	private final BackupOptions lock;

	public DeleteTask(BackupJob job, VmBackupFile entry, CloudBasic cloudBasic, ReplayStats replayStats, RemoteBDB index, BackupOptions lock)
	{
		super(job, entry, cloudBasic, replayStats);
		this.index = index;
		this.lock = lock;
	}

	@Override
	public void run()
	{
		// The path is read from the entry and not from the index, so the failure message below can
		// name it even when the lookup fails.
		String path = entry.getPath();
		EntryCursor c = null;
		try
		{
			boolean dir = false;
			long size = 0L;
			int ended = 0;
			// The cursor covers the path and every path below it in Current, so ending a folder
			// ends its contents too.
			for (c = cloudBasic.findEntries("Current", path); c.hasNext();)
			{
				BackupFileEntry bf = c.nextEntry();
				// A version that is no longer active has already ended at an earlier job and keeps
				// that end.
				if (!bf.isActive())
					continue;
				// the version ends at this job: jobs before it still hold it
				bf.setExistBefore(jobId);
				cloudBasic.updateEntry(bf, false);
				// The type and size come only from the entry at the path itself, so a deleted
				// folder counts a size of 0.
				if (bf.getPath().equals(path))
				{
					dir = bf.isDirectory();
					size = dir ? 0L : bf.getLength();
				}
				ended++;
			}
			// Nothing live at the path: no stats or progress are recorded, and the entry is not
			// marked done.
			if (ended == 0)
				return;
			replayStats.addFile(FileStatType.DELETE_FILE, size);
			replayStats.markDone(entry, true);
			reporter.addItem(new ProgressEntry("del", dir ? "Delete directory" : "Delete file", path, "", 100));
		}
		catch (Exception e)
		{
			replayStats.markDone(entry, false);
			reporter.logError(formatMessage("Failed to delete '" + path + "': " + ExceptionFormatter.format(e)));
		}
		finally
		{
			// The cursor is closed before the lock is released, and the lock is released even if
			// closing throws.
			try
			{
				if (c != null)
					c.close();
			}
			finally
			{
				if (lock != null)
					lock.taskDone();
			}
		}
	}
}
