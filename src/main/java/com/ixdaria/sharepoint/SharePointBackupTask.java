/*
 * Runs the source backup for one site collection and tells the owning command that the task has
 * started, just before the base start logic runs.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.ProgressTimer;
import com.ixdaria.event.Logger;
import com.ixdaria.sharepoint.ArchiveStore;
import com.ixdaria.obx.core.backup.file.BackupFileFilter;
import com.ixdaria.obx.core.backup.file.SourceBackupTask;
import com.ixdaria.obx.cxp.cloud.BackupSet;

class SharePointBackupTask extends SourceBackupTask {
	/**
	 * Kept so that startTask can notify the command.
	 */
	final BackupSharePointSiteCmd command;

	SharePointBackupTask(BackupSharePointSiteCmd command, JobInfo jobInfo, Logger logger, BackupSet backupSet, String sourceLabel, Resources resources, String currentUser, FileSource2 fileSource, ArchiveStore archiveStore, BackupFileFilter fileFilter, String activity, int retryCount, ProgressTimer progressTimer, BackupSharePointSiteCmd owner, String encPassword, boolean readOnly) {
		super(jobInfo, logger, backupSet, sourceLabel, resources, currentUser, fileSource, archiveStore, fileFilter, activity, retryCount, progressTimer, owner, encPassword, readOnly);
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
