package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of pCloud. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class PCloudManager extends UnreachableCloudManager
{
	public PCloudManager(PCloudConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "pCloud", rootDir, concurrencyManager, logger, settings);
	}
}
