package com.ixdaria.cloudbacko.core.profile;

import com.ixdaria.obx.core.backup.file.BackupIndex;
import com.ixdaria.sharepoint.BackupArgs;
import com.ixdaria.sharepoint.SystemUtil;

/**
 * A look at one backup job of a set on the job's destination: the set's index there and the job
 * looked at (none until one is chosen), which the index lists when no job is named.
 */
public class BackupSnapshot
{
	private final SystemUtil system;
	private final BackupArgs args;
	private final String backupSetId;
	private String backupJob;

	/**
	 * Only system, args and the set ID are kept.
	 */
	public BackupSnapshot(SystemUtil system, BackupArgs args, String backupSetId, String mode, String workingDir, String indexPath)
	{
		this.system = system;
		this.args = args;
		this.backupSetId = backupSetId;
	}

	public BackupIndex openIndex()
	{
		// The index gets the getter, not the current job, so it sees whatever job is set when it
		// asks, including one set after this call.
		return new BackupIndex(system.getEngine(), this::getBackupJob);
	}

	public String getDestinationID()
	{
		return args.getDestinationId();
	}

	public String getBackupJob()
	{
		return backupJob;
	}

	public void setBackupJob(String backupJob)
	{
		this.backupJob = backupJob;
	}

	public void close()
	{
	}
}
