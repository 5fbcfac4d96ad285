package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Google Drive. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class GDriveManager extends UnreachableCloudManager
{
	public GDriveManager(GDriveConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferModifyKey)
	{
		super(config, "Google Drive", rootDir, concurrencyManager, logger, settings);
	}
}
