package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * Where and as which job a backup run uploads: its destination, its backup set, its job name and
 * its working folder.
 */
public class UploadOptions
{
	private final AbstractDestination destination;

	private final String backupSetId;

	private final String job;

	private final String workingDir;

	/**
	 * Values are kept as given, null included, and never change afterwards. A run that needs
	 * another destination or job builds new options.
	 */
	public UploadOptions(AbstractDestination destination, String backupSetId, String job, String workingDir)
	{
		this.destination = destination;
		this.backupSetId = backupSetId;
		this.job = job;
		this.workingDir = workingDir;
	}

	public AbstractDestination getDestination()
	{
		return destination;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}

	public String getJob()
	{
		return job;
	}

	public String getWorkingDir()
	{
		return workingDir;
	}
}
