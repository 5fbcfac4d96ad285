package com.ixdaria.restore;

import java.io.File;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;

/**
 * Queues the files a backup's source produced for the uploader, each by its path under the
 * source's folder, and counts them in the backup's progress.
 */
public class BackupWorker
{
	protected final BackupLogger logger;

	protected final BackupAction action;

	protected final BackupProgress progress;

	public BackupWorker(BackupLogger logger, BackupAction action, BackupProgress progress)
	{
		this.logger = logger;
		this.action = action;
		this.progress = progress;
	}

	/** Queues the files; baseDir null stores each by its name. */
	public void queue(File baseDir, List files)
	{
		for (Iterator it = files.iterator(); it.hasNext();)
		{
			File f = (File) it.next();
			// For example, base /tmp/x and file /tmp/x/u/a.eml give "u/a.eml". A file outside the
			// base gives a path with "..".
			String path = baseDir == null ? f.getName() : baseDir.toPath().relativize(f.toPath()).toString();
			action.fileQueue.add(new AbstractMap.SimpleEntry(path, f));
			// The size is read when the file is queued; File.length gives 0 for a missing file.
			progress.add(f.length());
		}
	}

	/** The backup this worker queues for. */
	public BackupAction getAction()
	{
		return action;
	}
}
