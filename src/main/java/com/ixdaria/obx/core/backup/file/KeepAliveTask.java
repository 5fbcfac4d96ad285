package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.PeriodicTask;
import com.ixdaria.restore.LockPaths;
import com.ixdaria.restore.StatusFile;

import java.io.File;

/**
 * While a cloud index's local index is closed, touches the lock file of the index's list file at
 * each interval, so that another process opening the index sees it in use (CloudIndex.open); the
 * lock is held in the index's lock registry and deleted when the index closes.
 */
public class KeepAliveTask
	extends PeriodicTask
{
	private final CloudIndex index;

	private StatusFile lock;

	public KeepAliveTask(CloudIndex index, long interval)
	{
		super(interval);
		this.index = index;
	}

	protected void runTask()
		throws Exception
	{
		if (lock == null)
		{
			lock = new StatusFile(LockPaths.getLockPath(new File(index.indexDir, index.getListFileName("index"))));
			index.lockRegistry.hold(index.lockOwner, lock);
		}
		lock.touch();
	}
}
