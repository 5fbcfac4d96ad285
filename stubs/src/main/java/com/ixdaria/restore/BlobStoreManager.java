package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for a blob storage, which cannot be reached here.
 */
public class BlobStoreManager extends UnreachableStorageManager
{
	public BlobStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean isBackup)
	{
		super(config, "a blob storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
