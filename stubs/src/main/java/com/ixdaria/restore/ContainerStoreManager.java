package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for a container storage, which cannot be reached here.
 */
public class ContainerStoreManager extends UnreachableStorageManager
{
	public ContainerStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean isBackup)
	{
		super(config, "a container storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
