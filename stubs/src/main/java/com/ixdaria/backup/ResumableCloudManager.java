package com.ixdaria.backup;

import java.io.File;

/**
 * Stand-in for the destination manager of a replication server. That storage is not reachable here: every
 * operation fails with the manager's CloudException.
 */
public class ResumableCloudManager extends UnreachableCloudManager
{
	public ResumableCloudManager(ReplicationServerDest config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, IndexProfile ip)
	{
		super(config, "a replication server", rootDir, concurrencyManager, logger, settings);
	}

	/** Opens a replication session on the server: not reachable here. */
	public void beginReplication() throws CloudException
	{
		throw new CloudException("[ResumableCloudManager] a replication server is not reachable here");
	}

	public void endReplication() throws CloudException
	{
		throw new CloudException("[ResumableCloudManager] a replication server is not reachable here");
	}

	public void setPhase(String phase) throws CloudException
	{
		throw new CloudException("[ResumableCloudManager] a replication server is not reachable here");
	}
}
