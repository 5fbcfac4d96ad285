package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.TaskType;
import com.ixdaria.backup.ThrottleSettings;
import com.ixdaria.backup.VmBackupFile;

/**
 * Backs up a new version of an item the index holds already (a changed message: its ID names the
 * item), with the retries of a new file's backup.
 */
public class UpdateFileTask extends RetryFileBackup
{
	public UpdateFileTask(BackupContext context, VmBackupFile entry, String messageId, CloudBasic cloudBasic, MAPIExMessageBackupManager mapiManager,
			ReplayStats replayStats, ThrottleSettings throttle, AbstractCloudBackupMgr cloudBackupMgr)
	{
		// The entry is changed before the superclass sees it: its task type marks it as an update
		// of the message the ID names.
		super(context, asUpdate(entry, messageId), cloudBasic, mapiManager, replayStats, throttle, cloudBackupMgr);
	}

	private static VmBackupFile asUpdate(VmBackupFile entry, String messageId)
	{
		// Changes the caller's entry in place; the same object is passed on, not a copy.
		entry.setMessageId(messageId);
		entry.setTaskType(TaskType.UPDATE_FILE);
		return entry;
	}
}
