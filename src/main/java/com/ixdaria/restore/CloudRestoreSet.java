package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.List;

/**
 * The restore set of a backup of cloud storage (a "Cloud File" set): its files are restored back
 * into the cloud source, so the restore writes no client restore log.
 */
public class CloudRestoreSet extends ServerContext
{
	public CloudRestoreSet(BackupSet backupSet, String destinationId, BackupSetInfo store, BackupCmdFactory cmdFactory, List selectedPaths,
		String filterPath, List fileNameFilters)
	{
		// Adds no state of its own; the selection, filters and store are all held by
		// ServerContext.
		super(backupSet, destinationId, store, cmdFactory, selectedPaths, filterPath, fileNameFilters);
	}
}
