package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.ani.util.FileInfo;
import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the files a backup spooled (each under its path in the backup, read from its spool
 * file) and the files added to it, through the file engine of the destination, as the job the
 * options name; the job's index is written at the end (with the entries the job's other sources
 * uploaded before). Given a running job's engine, the files go to that job, which its command commits.
 */
public class FileHotUploadTask extends HotUploadTask
{
	private final BackupFileManager files;
	/**
	 * Keyed by the path in the backup, in the order of adding. Adding a second file at the same
	 * path replaces the first. Guarded by this object's lock.
	 */
	private final Map<String, File> added = new LinkedHashMap<String, File>();
	private List changedPaths = new ArrayList();
	private UploadOptions options;
	/** The running job's engine and run that the files go to (its command commits it); null: the job the options name. */
	private final CloudFileBackupEngine running;
	private final BackupRunInfo runningJob;

	public FileHotUploadTask(BackupFileManager files)
	{
		this(files, null, null);
	}

	public FileHotUploadTask(BackupFileManager files, CloudFileBackupEngine running, BackupRunInfo runningJob)
	{
		this.files = files;
		this.running = running;
		this.runningJob = runningJob;
	}

	/** Uploads the changed paths; the first failure is thrown. */
	@Override
	public void upload(BackupSet backupSet, List changedPaths, UploadOptions options) throws IOException
	{
		// upload() and store() read these fields, so they are set before the base class is called.
		this.changedPaths = changedPaths;
		this.options = options;
		super.upload(backupSet, changedPaths, options);
	}

	@Override
	protected void upload() throws Exception
	{
		if (running != null)
		{
			store(running, runningJob);
			return;
		}
		// another source of the job uploaded before: its entries stay in the job's index
		boolean more = new CloudFileBackupEngine(options.getDestination(), options.getWorkingDir(), options.getBackupSetId(), false).listJobs().contains(options.getJob());
		CloudFileBackupEngine engine = new CloudFileBackupEngine(options.getDestination(), options.getWorkingDir(), options.getBackupSetId(), more);
		BackupRunInfo run = new BackupRunInfo(options.getJob(), System.currentTimeMillis());
		store(engine, run);
		// Committed only after every file is stored; a failing backupFile throws before the
		// commit.
		engine.commit(run);
	}

	private void store(CloudFileBackupEngine engine, BackupRunInfo run) throws Exception
	{
		for (Object path : changedPaths)
		{
			// The data is read from the path's spool file, but the entry keeps the backup path as
			// its name.
			engine.backupFile(run, new BackupFile(new File(resolvePath((String) path)), (String) path));
		}
		Map<String, File> snapshot;
		// Copied under the lock so addFile can run while files upload. Files added after the copy
		// are not in this upload.
		synchronized (this)
		{
			snapshot = new LinkedHashMap<String, File>(added);
		}
		for (Map.Entry<String, File> e : snapshot.entrySet())
		{
			engine.backupFile(run, new BackupFile(e.getValue(), e.getKey()));
		}
	}

	/** The spool file a path of the backup is read from. */
	public String resolvePath(String path)
	{
		return files.getSpoolFile(path).getPath();
	}

	/** Adds a file of this computer, stored in the folder at the path (its category and modifier are the source's). */
	public synchronized void addFile(FileInfo file, String path, String category, String modifier)
	{
		String name = new File(file.getPath()).getName();
		// E.g. path "docs" and file "/home/u/report.txt" give "docs/report.txt". A null or empty
		// path puts the file at the top as "report.txt".
		added.put(path == null || path.isEmpty() ? name : path + "/" + name, new File(file.getPath()));
	}
}
