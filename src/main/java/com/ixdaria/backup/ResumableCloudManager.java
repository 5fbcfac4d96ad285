package com.ixdaria.backup;

import com.ixdaria.afc.util.Options;
import com.ixdaria.exchange.AbstractFileManager;
import com.ixdaria.exchange.RpsConfig;
import com.ixdaria.exchange.RpsManager;
import com.ixdaria.restore.BackupLogger;

import java.io.File;
import java.io.IOException;

/**
 * CloudManager on a replication server, through the exchange package's RpsManager (the server's
 * file service, its cache and uploads); the replication's start, phase and end are logged on the
 * server.
 */
public class ResumableCloudManager extends FileManagerCloudManager
{
	public ResumableCloudManager(ReplicationServerDest config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, IndexProfile ip)
	{
		// ip is not used here.
		super(config, DEBUG_FLAG_17, rootDir, concurrencyManager, logger, settings);
	}

	@Override
	protected AbstractFileManager open() throws IOException
	{
		ReplicationServerDest c = (ReplicationServerDest) getConfig();
		// Makes a new RpsManager on every open, using the destination's name, host, port and
		// account.
		return new RpsManager(new RpsConfig(c.getName(), c.getHost(), c.getPort(), c.getUserName(), c.getPassword()), getStorageDir(), new Options(),
				new BackupLogger(), null, null);
	}

	/** Logs the start of a replication on the server. */
	public void beginReplication() throws CloudException
	{
		// getManager() must return the RpsManager made by open(), or the cast fails; server
		// IOExceptions become CloudException with the message kept.
		try
		{
			((RpsManager) getManager()).logRepStart();
		}
		catch (IOException e)
		{
			throw new CloudException("[ResumableCloudManager.beginReplication] " + e.getMessage(), e);
		}
	}

	public void endReplication() throws CloudException
	{
		try
		{
			((RpsManager) getManager()).logRepEnd();
		}
		catch (IOException e)
		{
			throw new CloudException("[ResumableCloudManager.endReplication] " + e.getMessage(), e);
		}
	}

	/**
	 * phase goes to the server's log exactly as given.
	 */
	public void setPhase(String phase) throws CloudException
	{
		try
		{
			((RpsManager) getManager()).logRepMode(phase);
		}
		catch (IOException e)
		{
			throw new CloudException("[ResumableCloudManager.setPhase] " + e.getMessage(), e);
		}
	}
}
