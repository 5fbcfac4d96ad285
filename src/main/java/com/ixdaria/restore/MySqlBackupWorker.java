/*
 * A backup worker that keeps the database manager it is given. Only the logger, action and
 * progress reach the BackupWorker constructor; this class does not store the other arguments.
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
 * The worker of a MySQL (or MariaDB) backup: queues the dump files of the database manager.
 */
public class MySqlBackupWorker extends BackupWorker
{
	/**
	 * Final, so the worker keeps the same manager for its whole life.
	 */
	protected final MySqlManager dbManager;

	public MySqlBackupWorker(BackupLogger logger, BackupSet backupSet, String backupJob, SelectionFilter fileFilter, HashMap statistics,
			Properties backupOptions, MySqlManager dbManager, BackupEventListener progressListener, File workingDir,
			DestinationSettings destinationSettings, BackupProgress progress, BackupAction action)
	{
		super(logger, action, progress);
		this.dbManager = dbManager;
	}
}
