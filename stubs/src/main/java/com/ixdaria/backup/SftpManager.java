package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of an SFTP server. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class SftpManager extends UnreachableCloudManager
{
	public SftpManager(SftpConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, boolean preferBasicContainer)
	{
		super(config, "an SFTP server", rootDir, concurrencyManager, logger, settings);
	}
}
