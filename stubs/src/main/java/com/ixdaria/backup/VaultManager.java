package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of a vault storage service. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class VaultManager extends UnreachableCloudManager
{
	public VaultManager(VaultConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferModifyKey)
	{
		super(config, "a vault storage service", rootDir, concurrencyManager, logger, settings);
	}
}
