package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.LocalDiskConfig;

import java.io.File;

/**
 * The local disk (or a mounted folder) as a storage, through the backup side's LocalDiskManager.
 */
public class LocalDiskManager extends DelegatingCloudManager
{
	public LocalDiskManager(LocalDiskConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger)
	{
		// The same as the full constructor with a null cloud registry.
		this(config, rootDir, concurrencyManager, logger, null);
	}

	public LocalDiskManager(LocalDiskConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry)
	{
		super(config, rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
