package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for a storage gateway, which cannot be reached here.
 */
public class GatewayStoreManager extends UnreachableStorageManager
{
	public GatewayStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean isBackup)
	{
		super(config, "a storage gateway", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
