package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Amazon S3 and S3-compatible storage. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class S3Manager extends UnreachableCloudManager
{
	public S3Manager(S3Config config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferBasicContainer, boolean preferBasicObject)
	{
		super(config, "Amazon S3 and S3-compatible storage", rootDir, concurrencyManager, logger, settings);
	}
}
