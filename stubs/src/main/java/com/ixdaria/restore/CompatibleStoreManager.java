package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for an S3-compatible storage, which cannot be reached here.
 */
public class CompatibleStoreManager extends UnreachableStorageManager
{
	public CompatibleStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean bEnableImmutable, boolean isBackup)
	{
		super(config, "an S3-compatible storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
