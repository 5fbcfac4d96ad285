package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupJobMonitor;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.sharepoint.RequestGenerator;
import com.ixdaria.sharepoint.StateFileEntry;

import java.io.File;

/**
 * Takes a database backup's upload requests from its queue and stores each file through the
 * file engine under its path in the backup (a folder entry stands for a folder of the tree and
 * stores nothing); the first failure stops it and is kept.
 */
public class BackupProducer implements Runnable
{
	private final CloudFileBackupEngine engine;
	private final BackupRunInfo run;
	private final BackupJobMonitor log;
	private RequestGenerator source;
	/**
	 * The field is volatile so that getError on another thread sees the failure.
	 */
	private volatile Exception error;

	public BackupProducer(CloudFileBackupEngine engine, BackupRunInfo run, BackupJobMonitor log)
	{
		this.engine = engine;
		this.run = run;
		this.log = log;
	}

	public void setSource(RequestGenerator source)
	{
		this.source = source;
	}

	public void run()
	{
		try
		{
			// take() may block; null ends the loop, and an interruption ends the producer and is
			// kept as its error.
			for (StateFileEntry e; (e = source.take()) != null;)
			{
				try
				{
					// After the first failure, requests are still taken and marked done but not
					// uploaded, so the queue drains and isCompleted can become true.
					if (error == null && !e.isFolder())
					{
						engine.backupFile(run, new BackupFile(new File(e.getFullPath()), e.getPath()));
						log.logInfo(e.getPath());
					}
				}
				catch (Exception ex)
				{
					// Only the first failure is kept, because once it is set no further upload
					// runs.
					error = ex;
					log.logError(e.getPath() + ": " + ex.getMessage());
				}
				finally
				{
					// Every request taken is marked done, whether it was uploaded, skipped or
					// failed.
					source.done();
				}
			}
		}
		catch (InterruptedException e)
		{
			error = e;
		}
	}

	/** Every request queued so far is uploaded (or the upload failed). */
	public boolean isCompleted()
	{
		return source.isDone();
	}

	public Exception getError()
	{
		return error;
	}
}
