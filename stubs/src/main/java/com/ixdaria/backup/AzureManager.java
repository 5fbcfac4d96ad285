package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Azure Blob storage. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class AzureManager extends UnreachableCloudManager
{
	public AzureManager(AzureConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "Azure Blob storage", rootDir, concurrencyManager, logger, settings);
	}
}
