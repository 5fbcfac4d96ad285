package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for an object storage, which cannot be reached here.
 */
public class ObjectStoreManager extends UnreachableStorageManager
{
	public ObjectStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean bEnableImmutable, boolean isBackup)
	{
		super(config, "an object storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
