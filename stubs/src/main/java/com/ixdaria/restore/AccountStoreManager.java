package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for an account storage, which cannot be reached here.
 */
public class AccountStoreManager extends UnreachableStorageManager
{
	public AccountStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bIsForMoveList)
	{
		super(config, "an account storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
