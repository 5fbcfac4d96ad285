package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Aliyun OSS. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class OssManager extends UnreachableCloudManager
{
	public OssManager(OssConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, "Aliyun OSS", rootDir, concurrencyManager, logger, settings);
	}
}
