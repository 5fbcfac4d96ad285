package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Box. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class BoxManager extends UnreachableCloudManager
{
	public BoxManager(BoxConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(config, "Box", rootDir, concurrencyManager, logger, settings);
	}
}
