package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.VmBackupFile;

/**
 * A task on one entry of the index that a scan handed over (an entry whose kind changed, a moved
 * or deleted path), run in the job's queue.
 */
public abstract class FileTask extends BackupTask
{
	/**
	 * Protected: only a concrete task supplies the entry, its index and the replay statistics.
	 */
	protected FileTask(BackupJob job, VmBackupFile entry, CloudBasic cloudBasic, ReplayStats replayStats)
	{
		super(job, entry, cloudBasic, replayStats);
	}
}
