package com.ixdaria.backup;

import com.ixdaria.afc.util.Options;
import com.ixdaria.exchange.AbstractFileManager;
import com.ixdaria.exchange.ObsAccount;
import com.ixdaria.exchange.ObsManager;
import com.ixdaria.restore.BackupLogger;

import java.io.File;
import java.io.IOException;

/**
 * CloudManager on the backup server, through the exchange package's ObsManager (the web
 * application's file service under the user's home, its cache and uploads; 507 = the user's
 * quota is used up).
 */
public class ServiceLogSyncer extends FileManagerCloudManager
{
	public ServiceLogSyncer(ServiceLogConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings, IndexProfile ip)
	{
		super(config, DEBUG_FLAG_17, rootDir, concurrencyManager, logger, settings);
	}

	@Override
	protected AbstractFileManager open() throws IOException
	{
		ServiceLogConfig c = (ServiceLogConfig) getConfig();
		return new ObsManager(new ObsAccount(c.getServerUrl(), c.getUserName(), c.getPassword()), getStorageDir(), new Options(), new BackupLogger(), null, null);
	}
}
