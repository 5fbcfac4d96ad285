package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.VmBackupFile;

/**
 * Adds no behaviour of its own; the whole task is defined by BackupTaskBase.
 */
public class BackupTaskWithAppend extends BackupTaskBase
{
	/**
	 * Construct one BackupTaskWithAppend instance
	 * 
	 * @param job
	 * @param vmFile
	 * @param cloudBasic
	 * @param replayStats
	 * @param remoteBDB
	 * @param backupOptions
	 */
	public BackupTaskWithAppend( BackupJob job, VmBackupFile vmFile, CloudBasic cloudBasic, ReplayStats replayStats, RemoteBDB remoteBDB, BackupOptions backupOptions)
	{
		// The arguments are handed to the base class unchanged.
		super( job, vmFile, cloudBasic, replayStats, remoteBDB, backupOptions);
	}

}
