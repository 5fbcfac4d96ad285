/*
 * Holds the backup set, logger, backup and source handlers, cloud sync, destination and temporary
 * folder that a Microsoft 365 backup's uploads use; all are fixed at construction and each is
 * handed back unchanged by its own getter.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * Where a Microsoft 365 backup's uploads go: the destination, for the running backup (its
 * handler), read through the source's user handler; the cloud sync, if the destination keeps one.
 */
public class HotUploadHandler
{
	private final BackupSet backupSet;
	private final BackupLogger logger;
	private final BackupHandler backupHandler;
	private final BackupSourceHandler sourceHandler;
	private final CloudSyncHandler cloudSync;
	private final AbstractDestination destination;
	private final String tempDir;

	public HotUploadHandler(CloudConnector connector, BackupSet backupSet, java.util.Properties sourceOptions, BackupLogger logger, BackupHandler backupHandler,
		BackupSourceHandler sourceHandler, CloudSyncHandler cloudSync, AbstractDestination destination, String tempDir)
	{
		this.backupSet = backupSet;
		this.logger = logger;
		this.backupHandler = backupHandler;
		this.sourceHandler = sourceHandler;
		this.cloudSync = cloudSync;
		this.destination = destination;
		this.tempDir = tempDir;
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}

	public BackupLogger getLogger()
	{
		return logger;
	}

	public BackupHandler getBackupHandler()
	{
		return backupHandler;
	}

	public BackupSourceHandler getSourceHandler()
	{
		return sourceHandler;
	}

	/**
	 * A cloud sync passed in as null comes back as null, so callers check it before use.
	 */
	public CloudSyncHandler getCloudSync()
	{
		return cloudSync;
	}

	public AbstractDestination getDestination()
	{
		return destination;
	}

	/**
	 * The temporary folder stays the path string it was given; nothing here makes or checks that
	 * folder.
	 */
	public String getTempDir()
	{
		return tempDir;
	}
}
