package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * A destination on a server or a storage service (FTP, SFTP, S3, Swift, OSS, Amazon Cloud Drive) as a storage, through
 * the backup side's manager of its settings.
 */
public class StorageServiceManager extends DelegatingCloudManager
{
	public StorageServiceManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry)
	{
		// Everything is passed to DelegatingCloudManager; this class adds nothing of its own.
		super(config, rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
