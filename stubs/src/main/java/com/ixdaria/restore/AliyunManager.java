package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for Aliyun object storage, which cannot be reached here.
 */
public class AliyunManager extends UnreachableStorageManager
{
	public AliyunManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean bEnableAccessErrorSupport, boolean isBackup)
	{
		super(config, "Aliyun object storage", rootDir, concurrencyManager, logger, cloudRegistry);
	}
}
