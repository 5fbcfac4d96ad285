package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Microsoft OneDrive. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class OneDriveManager extends UnreachableCloudManager
{
	public OneDriveManager(OneDriveConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "Microsoft OneDrive", rootDir, concurrencyManager, logger, settings);
	}
}
