package com.ixdaria.restore;

import com.ixdaria.backup.SelectionFilter;
import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.DestinationSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * One backup of a backup set to one destination: the setup check (the set's module enabled for
 * the user), the source's own step (a database dump, ...), then the worker queues the files the
 * source produced and the uploader stores them in the destination. The finish step runs whenever
 * the setup check passed.
 */
public abstract class BackupAction
{
	protected final BackupSet backupSet;

	protected final String userCharset;

	protected final String backupType;

	protected final IgnoreAccessOption ignoreAccessOption;

	protected final String restorePath;

	protected final BackupEventListener eventListener;

	protected final BackupEventListener progressListener;

	protected final BackupEventListener uploadListener;

	protected final AbstractDestination destination;

	protected final File workingDir;

	/** The backup's time, to the second: the dump files are stamped with it. */
	protected final long backupTime;

	/** The backup's job name, "yyyy-MM-dd-HH-mm-ss" of its time. */
	protected final String backupJob;

	protected BackupContext context = new BackupContext(Locale.getDefault(), null);

	protected BackupLogger logger = new BackupLogger();

	protected final SelectionFilter fileFilter;

	/** Counts of the run: "UploadedFiles", "UploadedBytes". */
	protected final HashMap statistics = new HashMap();

	protected final Properties backupOptions;

	protected final DestinationSettings destinationSettings;

	protected final BackupStatus backupStatus = new BackupStatus();

	/** The files queued for upload: entries of their stored path and the local file. */
	protected final LinkedList fileQueue = new LinkedList();

	protected File backupSetDir;

	protected BackupWorker backupWorker;

	protected BackupUploader uploader;

	protected BackupAction(BackupSet pBackupSet, String pUserCharset, String pBackupType, IgnoreAccessOption pIgnoreAccessOption,
			String pRestorePath, BackupEventListener pEventListener, AbstractDestination pDest)
	{
		backupSet = pBackupSet;
		userCharset = pUserCharset;
		backupType = pBackupType;
		ignoreAccessOption = pIgnoreAccessOption;
		restorePath = pRestorePath;
		eventListener = pEventListener;
		progressListener = pEventListener;
		uploadListener = pEventListener;
		destination = pDest;
		workingDir = new File(pBackupSet.getWorkingDir());
		backupTime = System.currentTimeMillis() / 1000 * 1000;
		backupJob = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(backupTime));
		fileFilter = new SelectionFilter(pBackupSet.getSelectedSourceList(), pBackupSet.getDeselectedSourceList());
		backupOptions = pBackupSet.getAppSettings();
		destinationSettings = pBackupSet.getDestinationSettings();
	}

	public void setContext(BackupContext pContext)
	{
		context = pContext;
	}

	public HashMap getStatistics()
	{
		return statistics;
	}

	public void runBackup() throws Exception
	{
		if (!checkSetup())
		{
			throw new BackupSetException("[BackupAction.runBackup] The setup check of backup set \"" + backupSet.getName() + "\" failed");
		}
		backupStatus.setRunning(true);
		try
		{
			onSetup();
			setupSpoolArea(backupSet);
			backupSource();
			createBackupWorker();
			createUploader(false);
			HotUploadSource source = createHotUploadSource();
			backupWorker.queue(source.getSpoolDir(), source.getFiles());
			backupWorker.queue(null, getExtraSources(backupSet));
			uploader.upload();
		}
		finally
		{
			backupStatus.setRunning(false);
			finishBackup();
		}
	}

	/**
	 * A set whose module the user does not have enabled is not backed up.
	 */
	protected boolean checkSetup() throws BackupSetException
	{
		if (!isModuleEnabled())
		{
			throw new BackupSetException(getModuleNotEnabledMessage());
		}
		return true;
	}

	protected boolean isModuleEnabled()
	{
		return context.isModuleEnabled(backupSet.getType());
	}

	protected abstract String getModuleNotEnabledMessage();

	protected boolean isMailboxBackupEnabled()
	{
		return false;
	}

	protected void onSetup()
	{
	}

	protected void setupSpoolArea(BackupSet pBS)
	{
		backupSetDir = new File(workingDir, pBS.getID());
	}

	/** The source's own step, which produces the files to upload. */
	protected abstract void backupSource() throws Exception;

	protected abstract void createBackupWorker();

	protected abstract void createUploader(boolean resumeMode);

	protected abstract HotUploadSource createHotUploadSource();

	/** Files to upload besides the source's (java.io.File each, stored by name). */
	protected abstract List getExtraSources(BackupSet pBS);

	protected void finishBackup() throws Exception
	{
		Object files = statistics.get("UploadedFiles");
		logMessage(MessageSource.instance.getMessage("BS_BACKUP_STORED", context.getLocale(), backupSet.getName(),
				String.valueOf(files == null ? 0 : files), destination.getName()));
	}

	protected void logMessage(String message)
	{
		logger.log(message, true);
		if (eventListener != null)
		{
			eventListener.onMessage(message);
		}
	}
}
