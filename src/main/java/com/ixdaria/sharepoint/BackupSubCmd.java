package com.ixdaria.sharepoint;

import com.ixdaria.event.Logger;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.core.backup.file.FileIndexException;
import com.ixdaria.obx.core.backup.file.FileStateException;
import com.ixdaria.obx.core.backup.file.FileUploadException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadHandler;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A backup sub-command of one source of a set whose upload goes through its own hot upload task
 * and handler (createUploadTask, createHotUploadHandler); its changes are what its task spooled.
 * A source broken down into parts (getBackupSourceMap) is backed up part by part.
 */
public abstract class BackupSubCmd extends BackupCmd
{
	public BackupSubCmd(JobInfo jobInfo, BackupSet backupSet, String backupId, String step, Logger logger, String currentUser, BackupOptions backupOptions, AbstractDestination dest)
	{
		super(jobInfo, backupSet, backupId, step, logger, currentUser, backupOptions, dest);
	}

	protected abstract HotUploadTask createUploadTask(HotUploadHandler handler) throws FileUploadException;

	protected abstract HotUploadHandler createHotUploadHandler();

	protected abstract void doBackupWithBreakdown(LinkedHashMap backupSourceMap);

	protected void onPause()
	{
	}

	protected void onEnd()
	{
	}

	@Override
	protected void endRun()
	{
		// The base end work runs first, so a subclass's onEnd comes after it.
		super.endRun();
		onEnd();
	}

	@Override
	protected HotUploadTask createHotUpload() throws FileUploadException
	{
		// The handler is made first and handed to the task; each call asks the subclass for a
		// handler.
		return createUploadTask(createHotUploadHandler());
	}

	@Override
	protected void runBackup() throws BackupAbortException, FileStateException, FileIndexException, FileUploadException, IOException, InterruptedException,
			InvalidAlgorithmParameterException, SQLException
	{
		LinkedHashMap parts = getBackupSourceMap();
		// A null or empty map means the source is not broken down, and the base backup runs
		// instead.
		if (parts != null && !parts.isEmpty())
		{
			doBackupWithBreakdown(parts);
			// After a broken-down backup the base runBackup does not run as well.
			return;
		}
		super.runBackup();
	}

	/** The source is not broken down. */
	@Override
	protected LinkedHashMap getBackupSourceMap()
	{
		// Subclasses that break their source down override this; the default always takes the base
		// path.
		return null;
	}

	@Override
	protected TaskCallback createCallback()
	{
		return null;
	}

	/** The changes are the entries the task spooled. */
	@Override
	protected void setupChangeFile(boolean changed)
	{
		changeFile = new ChangeFile()
		{
			public List getChangedPaths()
			{
				// Read from the task on each call, so the list reflects what it spooled by then;
				// backupTask must be set before the paths are asked for.
				return backupTask.getSpooledPaths();
			}
		};
	}

	/** Where the hot upload reads the files from: the spool area. */
	protected BackupFileManager getHotUploadOptions()
	{
		return getFileManager();
	}
}
