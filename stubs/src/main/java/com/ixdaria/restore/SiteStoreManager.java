package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for a site storage, which cannot be reached here.
 */
public class SiteStoreManager extends UnreachableStorageManager
{
	public SiteStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean isBackup)
	{
		super(config, "a site storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
