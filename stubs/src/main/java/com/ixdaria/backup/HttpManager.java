package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of an HTTP storage server. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class HttpManager extends UnreachableCloudManager
{
	public HttpManager(HttpConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(config, "an HTTP storage server", rootDir, concurrencyManager, logger, settings);
	}
}
