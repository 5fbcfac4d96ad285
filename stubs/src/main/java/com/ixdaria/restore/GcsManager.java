package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for Google Cloud Storage, which cannot be reached here.
 */
public class GcsManager extends UnreachableStorageManager
{
	public GcsManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean isBackup)
	{
		super(config, "Google Cloud Storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
