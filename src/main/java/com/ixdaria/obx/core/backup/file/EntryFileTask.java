package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.TaskType;
import com.ixdaria.backup.VmBackupFile;

import java.io.File;

/**
 * Backs up a path whose entry in the index is of another kind than the file now there (a file where
 * a folder was, or the reverse): from a sync, the old entry leaves the current index (it is kept
 * in this job's history, as a deleted path is), then the path is backed up as new.
 */
public class EntryFileTask extends FileTask
{
	private final RemoteBDB index;
	private final BackupOptions lock;
	private boolean fromSync;

	public EntryFileTask(BackupJob job, VmBackupFile entry, CloudBasic cloudBasic, ReplayStats replayStats, RemoteBDB index, BackupOptions lock)
	{
		super(job, entry, cloudBasic, replayStats);
		this.index = index;
		this.lock = lock;
	}

	public void setFromSync(boolean fromSync)
	{
		this.fromSync = fromSync;
	}

	@Override
	public void run()
	{
		String path = entry.getPath();
		try
		{
			if (fromSync)
				new DeleteTask(job, entry, cloudBasic, replayStats, index, null).run();
			String local = pathContext.toSource(path);
			// The path may be gone since it was seen: then only the old entry is ended and nothing
			// is backed up or marked done.
			if (!FileUtil.exists(new File(local)))
				return;
			VmBackupFile fd = job.getFileFactory().createFile(FileUtil.getNativeFile(local, true), path, entry.getSourceId());
			// The action follows what is on disk now, not the old entry's kind.
			fd.setAction(fd.isDirectory() ? TaskType.NEW_DIRECTORY : TaskType.NEW_FILE);
			replayStats.markProcessed(fd, true);
			new BaseFileBackup(job, fd, cloudBasic, mapiManager, replayStats, null, null).run();
		}
		catch (Exception e)
		{
			replayStats.markDone(entry, false);
			reporter.logError(formatMessage("Failed to back up '" + path + "': " + ExceptionFormatter.format(e)));
		}
		finally
		{
			if (lock != null)
				lock.taskDone();
		}
	}
}
