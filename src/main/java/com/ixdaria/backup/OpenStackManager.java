package com.ixdaria.backup;

import com.ixdaria.afc.util.Options;
import com.ixdaria.exchange.AbstractFileManager;
import com.ixdaria.exchange.CloudManager2;
import com.ixdaria.restore.BackupLogger;

import java.io.File;
import java.io.IOException;

/**
 * CloudManager on an OpenStack object storage destination signed in through the identity service,
 * through the exchange package's OpenStack manager (CloudManager2).
 */
public class OpenStackManager extends FileManagerCloudManager
{
	/**
	 * The config must be an OpenStackConfig, because open() casts getConfig() back to that type.
	 */
	public OpenStackManager(OpenStackConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, DEBUG_FLAG_14, rootDir, concurrencyManager, logger, settings);
	}

	@Override
	protected AbstractFileManager open() throws IOException
	{
		// Each call builds a new CloudManager2 with default Options and its own BackupLogger.
		return new CloudManager2((OpenStackConfig) getConfig(), getStorageDir(), new Options(), new BackupLogger(), null);
	}
}
