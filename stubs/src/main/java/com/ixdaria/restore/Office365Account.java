package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for Office 365, which cannot be reached here.
 */
public class Office365Account extends UnreachableStorageManager
{
	public Office365Account(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean isBackup)
	{
		super(config, "Office 365", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
