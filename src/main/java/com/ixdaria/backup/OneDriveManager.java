package com.ixdaria.backup;

import com.ixdaria.afc.util.Options;
import com.ixdaria.exchange.AbstractFileManager;
import com.ixdaria.exchange.AccountSettings;
import com.ixdaria.exchange.OneDrive4BizManager;
import com.ixdaria.restore.BackupLogger;

import java.io.File;
import java.io.IOException;

/**
 * CloudManager on a Microsoft OneDrive destination, through the exchange package's OneDriveManager
 * (its sign-in with the refresh token, its cache under the root folder and its uploads), or its
 * OneDrive4BizManager for a OneDrive for Business destination.
 */
public class OneDriveManager extends FileManagerCloudManager
{
	public OneDriveManager(OneDriveConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, DEBUG_FLAG_6, rootDir, concurrencyManager, logger, settings);
	}

	@Override
	protected AbstractFileManager open() throws IOException
	{
		// The config must be a OneDriveConfig; any other type throws ClassCastException.
		OneDriveConfig c = (OneDriveConfig) getConfig();
		// This subclass check must come first: a OneDrive4BizConfig is also a OneDriveConfig and
		// would otherwise get the personal-drive manager.
		if (c instanceof OneDrive4BizConfig)
			return new OneDrive4BizManager(new AccountSettings(c.getName(), c.getBucketName(), c.getClientId(), c.getRefreshToken()), getStorageDir(), new Options(),
					new BackupLogger(), null);
		// Each open builds a new manager with fresh Options and a new BackupLogger, over the same
		// storage folder.
		return new com.ixdaria.exchange.OneDriveManager(new com.ixdaria.exchange.CloudConfig(c.getName(), c.getBucketName(), c.getClientId(), c.getRefreshToken()),
				getStorageDir(), new Options(), new BackupLogger(), null);
	}
}
