package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of a WebDAV server. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class WebDavManager extends UnreachableCloudManager
{
	public WebDavManager(WebDavConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(config, "a WebDAV server", rootDir, concurrencyManager, logger, settings);
	}

	public WebDavManager(WebDavSslConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager,
			BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(config, "a WebDAV server", rootDir, concurrencyManager, logger, settings);
	}
}
