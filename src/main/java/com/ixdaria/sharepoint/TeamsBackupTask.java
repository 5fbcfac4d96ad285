/*
 * Runs the message backup for one team and tells the owning Teams command that the task has
 * started, just before the base start logic runs.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.ProgressTimer;
import com.ixdaria.sharepoint.ArchiveStore;
import com.ixdaria.obx.core.backup.file.BackupFileFilter;
import com.ixdaria.obx.core.backup.file.MessageBackupTask;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.event.Logger;

class TeamsBackupTask extends MessageBackupTask {
	/**
	 * Kept so that startTask can notify the command.
	 */
	final BackupTeamsCmd command;

	TeamsBackupTask(BackupTeamsCmd command, JobInfo jobInfo, Logger logger, BackupSet backupSet, String sourceLabel, Resources resources, String currentUser, FileSource2 fileSource, ArchiveStore archiveStore, MAPIExMessageBackupManager mapiMessageBackupManager, BackupFileFilter fileFilter, String activity, int retryCount, ProgressTimer progressTimer, boolean readOnly) {
		super(jobInfo, logger, backupSet, sourceLabel, resources, currentUser, fileSource, archiveStore, mapiMessageBackupManager, fileFilter, activity, retryCount, progressTimer, readOnly);
		this.command = command;
	}

	@Override
	public synchronized void startTask() {
		// beginTask runs inside the synchronized method and before the base start, so the command
		// learns of the start first.
		command.beginTask();
		super.startTask();
	}
}
