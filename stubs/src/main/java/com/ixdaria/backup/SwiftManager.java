package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of OpenStack Swift. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class SwiftManager extends UnreachableCloudManager
{
	public SwiftManager(SwiftConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(config, "OpenStack Swift", rootDir, concurrencyManager, logger, settings);
	}
}
