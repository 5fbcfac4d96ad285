package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for a web drive, which cannot be reached here.
 */
public class DriveStoreManager extends UnreachableStorageManager
{
	public DriveStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bIsForMoveList, boolean isBackup)
	{
		super(config, "a web drive", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
