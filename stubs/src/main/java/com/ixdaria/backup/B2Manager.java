package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Backblaze B2. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class B2Manager extends UnreachableCloudManager
{
	public B2Manager(B2Config config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "Backblaze B2", rootDir, concurrencyManager, logger, settings);
	}
}
