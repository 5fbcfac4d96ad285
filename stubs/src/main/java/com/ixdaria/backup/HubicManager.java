package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of hubiC. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class HubicManager extends UnreachableCloudManager
{
	public HubicManager(HubicConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "hubiC", rootDir, concurrencyManager, logger, settings);
	}
}
