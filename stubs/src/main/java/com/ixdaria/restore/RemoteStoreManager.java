package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;
import com.ixdaria.backup.CloudSettings;

import java.io.File;

/**
 * Stand-in for a remote storage, which cannot be reached here.
 */
public class RemoteStoreManager extends UnreachableStorageManager
{
	public RemoteStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, CloudSettings settings)
	{
		super(config, "a remote storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
