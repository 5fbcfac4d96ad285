/*
 * Ties an Exchange mail backup's worker to its MapiBackupManager, through which the worker reaches
 * the MAPI message backup manager; of the constructor's many arguments, this class keeps only
 * logger, action, progress and the manager.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.SelectionFilter;
import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.DestinationSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

/**
 * The worker of an Exchange mail backup: queues the message files the mailbox items wrote.
 */
public class MapiBackupWorker extends BackupWorker
{
	/**
	 * Set once in the constructor and never replaced.
	 */
	protected final MapiBackupManager mapiBackupManager;

	public MapiBackupWorker(BackupLogger logger, BackupSet backupSet, String backupJob, SelectionFilter fileFilter, HashMap statistics,
			Properties backupOptions, MapiBackupManager mapiBackupManager, BackupEventListener progressListener, File workingDir,
			DestinationSettings destinationSettings, BackupProgress progress, BackupAction action)
	{
		// BackupWorker gets just the logger, action and progress; the other arguments are not
		// stored here.
		super(logger, action, progress);
		this.mapiBackupManager = mapiBackupManager;
	}
}
