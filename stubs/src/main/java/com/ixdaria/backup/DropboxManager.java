package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of Dropbox. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class DropboxManager extends UnreachableCloudManager
{
	public DropboxManager(DropboxConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferModifyKey)
	{
		super(config, "Dropbox", rootDir, concurrencyManager, logger, settings);
	}
}
