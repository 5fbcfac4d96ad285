package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.ProgressTimer;
import com.ixdaria.event.Logger;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.sharepoint.ArchiveStore;
import com.ixdaria.sharepoint.FileSource2;
import com.ixdaria.sharepoint.JobInfo;
import com.ixdaria.sharepoint.Resources;

/**
 * The backup task of a message source (mail or channel messages read as entries); a MAPI
 * source reads through its message manager (none for a source read over Graph).
 */
public class MessageBackupTask extends SourceBackupTask
{
	/**
	 * Null for a source read over Graph; only a MAPI source has one.
	 */
	protected final MAPIExMessageBackupManager messageManager;

	public MessageBackupTask(JobInfo jobInfo, Logger logger, BackupSet backupSet, String sourceLabel, Resources resources, String currentUser, FileSource2 fileSource,
			ArchiveStore archiveStore, MAPIExMessageBackupManager messageManager, BackupFileFilter fileFilter, String activity, int retryCount, ProgressTimer progressTimer,
			boolean readOnly)
	{
		// The manager is kept here, not passed on; activity fills two places in the base task.
		super(jobInfo, logger, backupSet, sourceLabel, resources, currentUser, fileSource, archiveStore, fileFilter, activity, retryCount, progressTimer, null, activity, readOnly);
		this.messageManager = messageManager;
	}
}
