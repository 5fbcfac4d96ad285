package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for a network file storage, which cannot be reached here.
 */
public class FileStoreManager extends UnreachableStorageManager
{
	public FileStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean isBackup)
	{
		super(config, "a network file storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
