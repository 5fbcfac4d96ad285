package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for a personal storage, which cannot be reached here.
 */
public class PersonalStoreManager extends UnreachableStorageManager
{
	public PersonalStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean isBackup)
	{
		super(config, "a personal storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
