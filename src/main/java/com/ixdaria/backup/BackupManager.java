package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * Where a backup job stores its files: the file engine of the destination
 * (&lt;top&gt;/&lt;set&gt;/blocks/&lt;job&gt;/..., with the job's index).
 */
public class BackupManager
{
	private final CloudFileBackupEngine engine;

	public BackupManager(AbstractDestination destination, String workingDir, String backupSetId)
	{
		// One engine per manager, made here. getEngine always returns that same instance.
		this.engine = new CloudFileBackupEngine(destination, workingDir, backupSetId, false);
	}

	public CloudFileBackupEngine getEngine()
	{
		return engine;
	}
}
