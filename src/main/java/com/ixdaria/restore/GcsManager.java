package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;

import java.io.File;

/**
 * Google Cloud Storage as a storage, through the backup side's GcsManager.
 */
public class GcsManager extends DelegatingCloudManager
{
	public GcsManager(GcsConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean isBackup)
	{
		// The delegate gets the configuration, root folder, concurrency manager, logger and
		// registry only.
		super(config, rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
