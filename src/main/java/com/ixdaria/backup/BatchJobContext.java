package com.ixdaria.backup;

import java.io.File;

/**
 * What a batch of a job works in: the backup set, the job and the folder its batch files are
 * kept in.
 */
public class BatchJobContext
{
	private final String backupSetId;
	private final String jobId;
	private final File workDir;

	/**
	 * The values are kept as given; none is checked for null.
	 */
	public BatchJobContext(String backupSetId, String jobId, File workDir)
	{
		this.backupSetId = backupSetId;
		this.jobId = jobId;
		this.workDir = workDir;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}

	public String getJobId()
	{
		return jobId;
	}

	public File getWorkDir()
	{
		return workDir;
	}
}
