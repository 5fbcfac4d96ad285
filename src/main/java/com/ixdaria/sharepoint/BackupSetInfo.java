package com.ixdaria.sharepoint;

/**
 * A backup job of a set on a destination as the client's profile knows it: valid when the job
 * ended with its index written.
 */
public class BackupSetInfo
{
	private final String backupJob;
	private final boolean valid;

	public BackupSetInfo(String backupJob, boolean valid)
	{
		this.backupJob = backupJob;
		this.valid = valid;
	}

	public String getBackupJob()
	{
		return backupJob;
	}

	public boolean isValid()
	{
		return valid;
	}
}
