/*
 * BackupJob for SharePoint entries. It narrows which keys the job accepts, reports the inherited
 * workFolder as its temp folder, and creates SharePointBackupTask2 workers, which report
 * themselves as not resumable.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.util.ArrayList;

public class SharePointBackupJob
extends BackupJob
{
	public SharePointBackupJob(ProgressMonitor monitor, FileDetail fileDetail, File tempFolder, String encoding, BackupQueue fileQueue, BackupQueue backupStatus)
	{
		super(monitor, fileDetail, tempFolder, encoding, fileQueue, backupStatus);
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * The check runs under the state lock, so the done test and the call to the base class see the
	 * same state. A finished job, or one whose entry has the METADATA extension type, refuses
	 * every key.
	 */
	@Override
	public boolean accept(String key)
	{
		synchronized (state)
		{
			if (state.isDone())
			{
				return false;
			}

			if (RefType.METADATA.name().equals(entry.getExtType()))
			{
				return false;
			}

			return super.accept(key);
		}
	}
	
	@Override
	protected File getTempFolder()
	{
		return workFolder;
	}

	@Override
	protected BackupTask createTask(ProgressMonitor monitor, BackupJob job, ArrayList fileQueue, File tempFolder, String encoding)
	{
		return new SharePointBackupTask2(monitor, job, fileQueue, tempFolder, encoding);
	}
}
