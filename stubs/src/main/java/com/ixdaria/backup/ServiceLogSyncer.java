package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of the backup server's log-syncing service. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class ServiceLogSyncer extends UnreachableCloudManager
{
	public ServiceLogSyncer(ServiceLogConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, IndexProfile ip)
	{
		super(config, "the backup server's log-syncing service", rootDir, concurrencyManager, logger, settings);
	}
}
