package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.ProgressTimer;
import com.ixdaria.event.Logger;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.sharepoint.ArchiveStore;
import com.ixdaria.sharepoint.BackupCmd;
import com.ixdaria.sharepoint.FileSource2;
import com.ixdaria.sharepoint.JobInfo;
import com.ixdaria.sharepoint.Resources;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backup task of a source read as entries (an ArchiveStore): once active, it reads the
 * source's entries and spools each one's data to the source's spool folder; the paths spooled are
 * the job's changed paths.
 */
public class SourceBackupTask
{
	protected final JobInfo jobInfo;
	protected final Logger logger;
	protected final BackupSet backupSet;
	protected final FileSource2 fileSource;
	protected final ArchiveStore archiveStore;
	protected final BackupCmd owner;
	private final List<String> spooledPaths = new ArrayList<String>();
	private boolean active;

	public SourceBackupTask(JobInfo jobInfo, Logger logger, BackupSet backupSet, String sourceLabel, Resources resources, String currentUser, FileSource2 fileSource,
			ArchiveStore archiveStore, BackupFileFilter fileFilter, String activity, int retryCount, ProgressTimer progressTimer, BackupCmd owner,
			String encPassword, boolean readOnly)
	{
		this.jobInfo = jobInfo;
		this.logger = logger;
		this.backupSet = backupSet;
		this.fileSource = fileSource;
		this.archiveStore = archiveStore;
		this.owner = owner;
	}

	public synchronized void setActive(boolean active)
	{
		this.active = active;
	}

	public synchronized void startTask()
	{
		spooledPaths.clear();
	}

	/** Spools the source's entries through the manager; an inactive task spools nothing. */
	public List<String> backup(BackupFileManager manager) throws Exception
	{
		// An inactive task returns an empty list and keeps the last run's spooled paths.
		if (!active)
		{
			return new ArrayList<String>();
		}
		// Clears the previous run's paths so the result holds only this run.
		startTask();
		for (Map.Entry<String, byte[]> e : archiveStore.readEntries().entrySet())
		{
			File f = manager.getSpoolFile(e.getKey());
			// The spool file's folders are made first; an existing file is overwritten by the
			// write.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), e.getValue());
			// A path is added only after its data is written; if a write fails, the loop ends and
			// the paths already written stay listed.
			synchronized (this)
			{
				spooledPaths.add(e.getKey());
			}
		}
		// Returns a copy, so a later run does not change the caller's list.
		return getSpooledPaths();
	}

	public synchronized List<String> getSpooledPaths()
	{
		return new ArrayList<String>(spooledPaths);
	}
}
