package com.ixdaria.backup;

/** Names one version of a file: the job it is stored in and its path. */
public class BackupFileKey
{
	private final String jobId;
	private final String path;

	/**
	 * Only the file's path is kept, so two files with the same job and path make equal keys
	 * whatever else differs.
	 */
	public BackupFileKey(String jobId, VmBackupFile file)
	{
		this.jobId = jobId;
		this.path = file.getPath();
	}

	public String getJobId() { return jobId; }
	public String getPath() { return path; }

	public boolean equals(Object o)
	{
		// jobId and path must not be null, or equals, hashCode and toString throw.
		return o instanceof BackupFileKey && ((BackupFileKey) o).jobId.equals(jobId) && ((BackupFileKey) o).path.equals(path);
	}

	public int hashCode()
	{
		return jobId.hashCode() * 31 + path.hashCode();
	}

	public String toString()
	{
		return jobId + ":" + path;
	}
}
