package com.ixdaria.obx.core.backup.file;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.CloudManager;

/**
 * An upload of a cloud index's files one by one (a full index file or its delta) into the folder of a
 * given job; dbOnly: only the backup info database.
 */
public class DirectTarget
	extends UploadTarget
{
	final boolean dbOnly;

	private final String jobId;

	private final boolean compression;

	public DirectTarget(String jobId, boolean dbOnly, BackupSet backupSet)
	{
		super(backupSet);
		this.jobId = jobId;
		this.dbOnly = dbOnly;
		// Uploads through a backup set always compress; only the other constructor lets a caller
		// turn compression off.
		this.compression = true;
	}

	public DirectTarget(String jobId, boolean dbOnly, boolean compression)
	{
		// No backup set is given to the upload here.
		super(null);
		this.jobId = jobId;
		this.dbOnly = dbOnly;
		this.compression = compression;
	}

	public String getTargetPath(CloudIndex index, CloudManager manager)
	{
		return getJobPath(index, manager, jobId);
	}

	public boolean useCompression()
	{
		return compression;
	}

	public boolean isMirrorUpload()
	{
		// Files go into one job's folder only, never mirrored.
		return false;
	}

	/** The job folder (relative to the blocks folder) the index metadata of this upload lists. */
	public String getSubPath()
	{
		return jobId;
	}
}
