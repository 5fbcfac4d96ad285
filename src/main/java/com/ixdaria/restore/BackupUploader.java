/*
 * Drains the action's queue of path-to-file entries and stores each file through one
 * CloudFileBackupEngine built for the action's destination. Each file is stored under a run made
 * from the action's job and time. Each stored file updates the counters in the action's shared
 * statistics map and is logged and sent to the listener. The run is committed once the queue is
 * empty.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stores the queued files of a backup in its destination through the file backup engine, as the
 * other application sets are stored (TOPDIR/SETID/blocks/JOBNAME/PATH, the job's index
 * TOPDIR/SETID/index/JOBNAME.json), so that list and restore see the job. A file is pending while it
 * is stored; one that fails stays in the pending list.
 */
public class BackupUploader
{
	protected final BackupSet backupSet;

	protected final LinkedList fileQueue;

	protected final BackupLogger logger;

	protected final BackupEventListener uploadListener;

	protected final BackupWorker backupWorker;

	protected final File workingDir;

	protected final List pendingFiles;

	public BackupUploader(BackupSet backupSet, LinkedList fileQueue, BackupLogger logger, BackupEventListener uploadListener,
			BackupWorker backupWorker, File workingDir, List pendingFiles)
	{
		this.backupSet = backupSet;
		this.fileQueue = fileQueue;
		this.logger = logger;
		this.uploadListener = uploadListener;
		this.backupWorker = backupWorker;
		this.workingDir = workingDir;
		this.pendingFiles = pendingFiles;
	}

	/**
	 * Any checked exception from store other than IOException is wrapped in an IOException with
	 * the same message; IOException and unchecked ones pass through unchanged.
	 */
	public void upload() throws IOException
	{
		try
		{
			store();
		}
		catch (IOException | RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	private void store() throws Exception
	{
		BackupAction action = backupWorker.getAction();
		CloudFileBackupEngine engine = new CloudFileBackupEngine(action.destination, backupSet.getWorkingDir(), backupSet.getID(), false);
		BackupRunInfo run = new BackupRunInfo(action.backupJob, action.backupTime);
		HashMap stats = action.statistics;
		// If backupFile throws, the loop ends: the rest of the entries stay queued and commit is
		// never reached.
		while (!fileQueue.isEmpty())
		{
			Map.Entry entry = (Map.Entry) fileQueue.removeFirst();
			File file = (File) entry.getValue();
			pendingFiles.add(file);
			// The key's separators become '/', so "a\b.txt" on Windows is stored as "a/b.txt".
			engine.backupFile(run, new BackupFile(file, ((String) entry.getKey()).replace(File.separatorChar, '/')));
			pendingFiles.remove(file);
			// The counters are stored as Long. A missing key counts as 0, so the first file sets
			// UploadedFiles to 1.
			stats.put("UploadedFiles", Long.valueOf(count(stats, "UploadedFiles") + 1));
			stats.put("UploadedBytes", Long.valueOf(count(stats, "UploadedBytes") + file.length()));
			String msg = MessageSource.instance.getMessage("BS_UPLOADED", action.context.getLocale(), entry.getKey(), String.valueOf(file.length()));
			logger.log(msg, true);
			if (uploadListener != null)
			{
				uploadListener.onMessage(msg);
			}
		}
		engine.commit(run);
	}

	private static long count(Map stats, String key)
	{
		// Any Number type is accepted. An absent key gives 0.
		Number n = (Number) stats.get(key);
		return n == null ? 0 : n.longValue();
	}
}
