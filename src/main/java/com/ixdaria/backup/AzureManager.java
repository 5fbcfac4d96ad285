package com.ixdaria.backup;

import com.ixdaria.afc.util.Options;
import com.ixdaria.exchange.AbstractFileManager;
import com.ixdaria.restore.BackupLogger;

import java.io.File;
import java.io.IOException;

/**
 * CloudManager on an Azure Blob storage destination, through the exchange package's AzureManager
 * (the container's blobs, its cache and its uploads).
 */
public class AzureManager extends FileManagerCloudManager
{
	public AzureManager(AzureConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(config, DEBUG_FLAG_8, rootDir, concurrencyManager, logger, settings);
	}

	@Override
	protected AbstractFileManager open() throws IOException
	{
		// Each call builds a new exchange AzureManager with default Options and a fresh
		// BackupLogger. The cast holds only while getConfig returns the AzureConfig given to the
		// constructor.
		return new com.ixdaria.exchange.AzureManager((AzureConfig) getConfig(), getStorageDir(), new Options(), new BackupLogger(), null);
	}
}
