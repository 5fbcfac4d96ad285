package com.ixdaria.restore;

import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stores the queued files of a backup in its destination, under
 * TOPDIR/SETID/JOBNAME/PATH. A file is pending while it is stored; one that fails stays in the
 * pending list.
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

	public void upload() throws IOException
	{
		BackupAction action = backupWorker.getAction();
		File jobDir = new File(new File(action.destination.getTopDir(), backupSet.getID()), action.backupJob);
		HashMap stats = action.statistics;
		while (!fileQueue.isEmpty())
		{
			Map.Entry entry = (Map.Entry) fileQueue.removeFirst();
			File file = (File) entry.getValue();
			pendingFiles.add(file);
			File target = new File(jobDir, (String) entry.getKey());
			target.getParentFile().mkdirs();
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			pendingFiles.remove(file);
			stats.put("UploadedFiles", Long.valueOf(count(stats, "UploadedFiles") + 1));
			stats.put("UploadedBytes", Long.valueOf(count(stats, "UploadedBytes") + file.length()));
			String msg = MessageSource.instance.getMessage("BS_UPLOADED", action.context.getLocale(), entry.getKey(), String.valueOf(file.length()));
			logger.log(msg, true);
			if (uploadListener != null)
			{
				uploadListener.onMessage(msg);
			}
		}
	}

	private static long count(Map stats, String key)
	{
		Number n = (Number) stats.get(key);
		return n == null ? 0 : n.longValue();
	}
}
