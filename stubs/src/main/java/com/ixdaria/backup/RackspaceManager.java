package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Rackspace Cloud Files. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class RackspaceManager extends UnreachableCloudManager
{
	public RackspaceManager(RackspaceConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "Rackspace Cloud Files", rootDir, concurrencyManager, logger, settings);
	}
}
