package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.PeriodicTask;
import com.ixdaria.restore.LockPaths;
import com.ixdaria.restore.StatusFile;

import java.io.File;

/**
 * While a cloud index's local index is closed, touches the lock file of the index's list file at
 * each interval, so that another process opening the index sees it in use (CloudIndex.open); the
 * lock is held in the index's lock registry and deleted when the index closes. Made for a job on a
 * set's destination instead (an integrity check), it touches the job's file SETDIR/JOBTYPE.DESTID
 * every minute while the job runs, so that others see the job alive.
 */
public class KeepAliveTask
	extends PeriodicTask
{
	private final CloudIndex index;

	private StatusFile lock;

	private StatusFile jobFile;

	public KeepAliveTask(CloudIndex index, long interval)
	{
		super(interval);
		this.index = index;
	}

	public KeepAliveTask(com.ixdaria.restore.JobContext context, String backupSetId, String destinationId, String emailId, String jobType)
	{
		// 60000 ms, so the job file is touched once a minute.
		super(60000L);
		this.index = null;
		// The set folder is made first so the job file can be created in it.
		context.getBackupSetDir(backupSetId).mkdirs();
		this.jobFile = new StatusFile(new File(context.getBackupSetDir(backupSetId), jobType + "." + destinationId));
	}

	protected void runTask()
		throws Exception
	{
		// A job keep-alive touches only its file; index is null then.
		if (jobFile != null)
		{
			jobFile.touch();
			return;
		}
		// The lock is made and registered on the first run only, so the registry holds it once and
		// deletes it when the index closes.
		if (lock == null)
		{
			lock = new StatusFile(LockPaths.getLockPath(new File(index.indexDir, index.getListFileName("index"))));
			index.lockRegistry.hold(index.lockOwner, lock);
		}
		lock.touch();
	}
}
