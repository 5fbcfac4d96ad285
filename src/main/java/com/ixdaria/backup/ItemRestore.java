package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.IndexEntry;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The restore of a job of an item backup set (the last one when none is named) from the set's
 * first destination back into the items' source (a mailbox, a cloud drive): each item of the job
 * that the restore selects (isSelected) is written through write(), its path printed; an item that
 * is there already (exists) is not written again; an item that fails is printed with its error and
 * the restore goes on.
 */
public abstract class ItemRestore
{
	protected final BackupSet backupSet;

	protected ItemRestore(BackupSet backupSet)
	{
		this.backupSet = backupSet;
	}

	/**
	 * Returns 0 when every item was restored.
	 */
	public int run(String job) throws Exception
	{
		CloudFileBackupEngine engine = new CloudFileBackupEngine(getDestination(), backupSet.getWorkingDir(), backupSet.getID(), false);
		// Resolved before the loop, so an unknown job fails before anything is written.
		job = selectJob(engine, job);
		int status = 0;
		try
		{
			for (Iterator files = engine.listFiles(job).entrySet().iterator(); files.hasNext();)
			{
				Map.Entry f = (Map.Entry) files.next();
				String path = (String) f.getKey();
				if (!isSelected(path))
				{
					continue;
				}
				try
				{
					// An item that is there already counts as restored, and the status stays 0.
					if (exists(path))
					{
						System.out.println(path + ": " + Messages.get("RESTORE_ITEM_EXISTS"));
						continue;
					}
					// The stream is closed after each item, whether write() succeeds or not.
					try (InputStream in = engine.openFile((IndexEntry) f.getValue(), path))
					{
						write(path, in);
						System.out.println(path);
					}
				}
				catch (Exception ex)
				{
					System.err.println(path + ": " + ex.getMessage());
					// One failure makes the result 1, but the loop goes on with the remaining
					// items.
					status = 1;
				}
			}
		}
		finally
		{
			// Runs even when listing the job throws.
			close();
		}
		return status;
	}

	/**
	 * The set's first destination, the one restored from.
	 */
	protected AbstractDestination getDestination()
	{
		return (AbstractDestination) backupSet.getDestinationSettings().getDestinationList().get(0);
	}

	/**
	 * The job to restore: the one named, or the last one when none is; an unknown job is an error.
	 */
	protected String selectJob(CloudFileBackupEngine engine, String job) throws Exception
	{
		List jobs = engine.listJobs();
		if (job == null && !jobs.isEmpty())
		{
			// The list's last job is taken as the latest one.
			job = (String) jobs.get(jobs.size() - 1);
		}
		if (job == null || !jobs.contains(job))
		{
			// With no jobs and none named, the message is "restore". An unknown job's message is
			// its own name.
			throw new IllegalArgumentException(job == null ? "restore" : job);
		}
		return job;
	}

	/** Whether the restore takes the item of the path: every item, unless the restore selects. */
	protected boolean isSelected(String path)
	{
		return true;
	}

	/** Whether the item of the path is in its place already (then it is not written again): never, unless the target tells. */
	protected boolean exists(String path) throws Exception
	{
		return false;
	}

	protected abstract void write(String path, InputStream in) throws Exception;

	protected abstract void close();
}
