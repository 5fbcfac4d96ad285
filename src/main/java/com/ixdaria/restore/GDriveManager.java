/*
 * Opens a Google Drive storage by handing its settings, local root folder, concurrency manager,
 * logger and cloud registry to the delegating cloud manager.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.GDriveConfig;

import java.io.File;

/**
 * Google Drive as a storage, through the backup side's GDriveManager.
 */
public class GDriveManager extends DelegatingCloudManager
{
	public GDriveManager(GDriveConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bIsForMoveList, boolean isBackup)
	{
		super(config, rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
