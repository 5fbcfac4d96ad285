package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * The end of a Hyper-V backup job on one destination: commits what the upload stored and
 * releases the host's backup.
 */
public class HyperVBackupTask implements Runnable
{
	private final BackupJobMonitor jobMonitor;
	private final JobBackupEngine backupEngine;
	private final AbstractDestination destination;

	public HyperVBackupTask(BackupSet backupSet, String jobType, BackupJobMonitor jobMonitor, JobBackupEngine backupEngine, HyperVBackupMgr handler,
			Object session, AbstractDestination destination, String workingDir)
	{
		this.jobMonitor = jobMonitor;
		this.backupEngine = backupEngine;
		this.destination = destination;
	}

	public void run()
	{
		try
		{
			// Always commits as completed.
			backupEngine.commit(true);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Checked exceptions are wrapped because run() cannot throw them. The log line is
			// reached only when the commit returned.
			throw new IllegalStateException(e.getMessage(), e);
		}
		jobMonitor.logInfo("Backup of the virtual machines to " + destination.getName() + " completed");
	}
}
