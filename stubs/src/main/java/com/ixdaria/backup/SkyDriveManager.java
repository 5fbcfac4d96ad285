package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Microsoft SkyDrive (the old OneDrive API). That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class SkyDriveManager extends UnreachableCloudManager
{
	public SkyDriveManager(SkyDriveConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "Microsoft SkyDrive (the old OneDrive API)", rootDir, concurrencyManager, logger, settings);
	}
}
