package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;
import com.ixdaria.backup.CloudSettings;

import java.io.File;

/**
 * Stand-in for the backup server's storage, which cannot be reached here.
 */
public class ServerStoreManager extends UnreachableStorageManager
{
	public ServerStoreManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, CloudSettings settings, EncodingProperties encodingProperties, boolean isBackup)
	{
		super(config, "the backup server's storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
