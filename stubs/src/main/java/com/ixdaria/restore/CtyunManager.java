package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for CTYun object storage, which cannot be reached here.
 */
public class CtyunManager extends UnreachableStorageManager
{
	public CtyunManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean bEnableImmutable, boolean isBackup)
	{
		super(config, "CTYun object storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
