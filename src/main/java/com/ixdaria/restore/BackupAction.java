package com.ixdaria.restore;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.backup.SelectionFilter;
import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;
import com.ixdaria.obx.core.backup.hotUpload.HotUploader;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.DestinationSettings;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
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

	/**
	 * Progress, upload and events all go to the same listener given to the constructor.
	 */
	protected final BackupEventListener progressListener;

	protected final BackupEventListener uploadListener;

	protected final AbstractDestination destination;

	protected final File workingDir;

	/** The backup's time, to the second: the dump files are stamped with it. */
	protected final long backupTime;

	/** The backup's job name: the set's, as the running job named it (StandardBackupCommand.nameJob without a job). */
	protected final String backupJob;

	/**
	 * Replaced by setContext. Until then the default locale is used and the second value is null.
	 */
	protected BackupContext context = new BackupContext(Locale.getDefault(), null);

	public BackupLogger logger = new BackupLogger();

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

	/** The source side of a mail backup (its mailboxes), when the action has one. */
	protected BackupSourceAction sourceAction;

	/** The uploader's options: the set's application settings. */
	protected final Properties uploadOptions;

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
		// Milliseconds rounded down to a whole second: 12,345 becomes 12,000.
		backupTime = System.currentTimeMillis() / 1000 * 1000;
		backupJob = pBackupSet.getBackupJobName();
		fileFilter = new SelectionFilter(pBackupSet.getSelectedSourceList(), pBackupSet.getDeselectedSourceList());
		backupOptions = pBackupSet.getAppSettings();
		destinationSettings = pBackupSet.getDestinationSettings();
		// The same Properties object as backupOptions, not a copy; a change to one shows in the
		// other.
		uploadOptions = backupOptions;
	}

	/** The product's info and the last flag are not used here. */
	protected BackupAction(ProjectInfo pProjectInfo, BackupSet pBackupSet, String pUserCharset, String pBackupType, IgnoreAccessOption pIgnoreAccessOption,
			String pRestorePath, BackupEventListener pEventListener, AbstractDestination pDest, boolean pFlag)
	{
		this(pBackupSet, pUserCharset, pBackupType, pIgnoreAccessOption, pRestorePath, pEventListener, pDest);
	}

	public void setSourceAction(BackupSourceAction pSourceAction)
	{
		sourceAction = pSourceAction;
	}

	/** True when the thread running the backup was interrupted. */
	public boolean isCancelled()
	{
		// Reads the interrupt flag of the calling thread, so it only answers for the backup's own
		// thread.
		return Thread.currentThread().isInterrupted();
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
		// checkSetup throws on failure. Nothing is set up or marked running, and the finish step
		// does not run.
		if (!checkSetup())
		{
			throw new BackupSetException("[BackupAction.runBackup] The setup check of backup set \"" + backupSet.getName() + "\" failed");
		}
		// Marked running only once the setup check has passed.
		backupStatus.setRunning(true);
		try
		{
			onSetup();
			setupSpoolArea(backupSet);
			openTempDb();
			// The source runs before the worker and uploader exist; the worker queues the files
			// the source produced.
			backupSource();
			createBackupWorker();
			// Always a fresh upload, never a resumed one.
			createUploader(false);
			runUpload(createHotUploadTask(createHotUploadSource()), getExtraSources(backupSet));
			postBackup();
		}
		finally
		{
			// Cleared before the temporary database closes, even when the backup failed.
			backupStatus.setRunning(false);
			try
			{
				// The finish step still runs if closing throws. If both throw, the finish step's
				// exception is the one the caller sees.
				closeTempDb();
			}
			finally
			{
				finishBackup();
			}
		}
	}

	/**
	 * A set whose module the user does not have enabled is not backed up, nor the mailboxes of a
	 * source action without mailbox-level backup in the user's licence.
	 */
	protected boolean checkSetup() throws BackupSetException
	{
		if (!isModuleEnabled())
		{
			throw new BackupSetException(getModuleNotEnabledMessage());
		}
		if (sourceAction != null && !isMailboxBackupEnabled())
		{
			throw new BackupSetException(MessageSource.instance.getMessage("BS_MAILBOX_BACKUP_NOT_ENABLED", context.getLocale()));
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
		// The spool area is the set's ID under the working folder; it is not created here.
		backupSetDir = new File(workingDir, pBS.getID());
	}

	/** The source's own step, which produces the files to upload: by default, the mailboxes. */
	protected void backupSource() throws Exception
	{
		backupMailboxes();
	}

	protected void backupMailboxes() throws MapiException
	{
		processSources();
	}

	/** The source action backs up its items into the spool area; then inactive sources are reported. */
	protected void processSources() throws MapiException
	{
		// Without a source action, nothing is backed up and no inactive sources are reported.
		if (sourceAction != null)
		{
			sourceAction.backupItems(logger);
			// Reported only after the items are backed up.
			reportInactiveDatabases();
		}
	}

	/** Reports the databases and mailboxes that were not active; the subclasses know them. */
	protected void reportInactiveDatabases()
	{
	}

	/** The names of all databases and mailboxes of the application; null where it has none. */
	public ArrayList getAllDatabaseNames()
	{
		return null;
	}

	/** The names of the mailboxes (of this set only, when isCheckWithBS); null where it has none. */
	protected ArrayList getMailboxNames(boolean isCheckWithBS)
	{
		return null;
	}

	/** The mailboxes backed up, comma-separated; empty where there are none. */
	protected String getMailboxSummary()
	{
		return "";
	}

	/** The public folders backed up, comma-separated; empty where there are none. */
	protected String getPublicFolderSummary()
	{
		return "";
	}

	protected static String appendNames(String summary, ArrayList names)
	{
		StringBuilder b = new StringBuilder(summary);
		for (Object name : names)
		{
			// ", " goes before a name only when something is already there: summary "" with names
			// a and b gives "a, b"; summary "x" gives "x, a, b".
			b.append(b.length() == 0 ? "" : ", ").append(name);
		}
		return b.toString();
	}

	protected String getSourceDescription()
	{
		return "";
	}

	/** Runs after the upload (nothing of its own here). */
	protected void postBackup()
	{
	}

	protected HotUploader createHotUploadTask(HotUploadSource pHotSource) throws BackupException
	{
		return new HotUploader(context, uploader, pHotSource, logger);
	}

	protected void runUpload(HotUploader pHotUpload, List pSourceFiles) throws Exception
	{
		uploadFiles(pHotUpload, pSourceFiles);
	}

	/** Queues the hot source's files, by their path under its folder, and the extra files, then stores them. */
	protected void uploadFiles(HotUploader pHotUpload, List pSourceFiles) throws IOException
	{
		HotUploadSource source = pHotUpload.getSource();
		// The hot source's files are queued with its spool folder, so they are stored by their
		// path under it.
		backupWorker.queue(source.getSpoolDir(), source.getFiles());
		// A null folder stores the extra files by name.
		backupWorker.queue(null, pSourceFiles);
		// Runs only after both queues are filled.
		pHotUpload.upload();
	}

	/** Opens the backup's temporary database (none of its own here). */
	protected void openTempDb()
	{
	}

	protected void closeTempDb() throws SQLException
	{
	}

	protected TempDatabase getTempDb()
	{
		return null;
	}

	protected abstract void createBackupWorker();

	protected abstract void createUploader(boolean resumeMode);

	protected abstract HotUploadSource createHotUploadSource();

	/** Files to upload besides the source's (java.io.File each, stored by name). */
	protected abstract List getExtraSources(BackupSet pBS);

	protected void finishBackup() throws Exception
	{
		Object files = statistics.get("UploadedFiles");
		// Counted as 0 when no upload was recorded, such as when the backup failed early.
		logMessage(MessageSource.instance.getMessage("BS_BACKUP_STORED", context.getLocale(), backupSet.getName(),
				String.valueOf(files == null ? 0 : files), destination.getName()));
		String mailboxes = getMailboxSummary();
		// The mailbox and public folder lines are logged only when there are names to list.
		if (mailboxes.length() > 0)
		{
			logMessage(MessageSource.instance.getMessage("BS_MAILBOX_SUMMARY", context.getLocale(), mailboxes));
		}
		String folders = getPublicFolderSummary();
		if (folders.length() > 0)
		{
			logMessage(MessageSource.instance.getMessage("BS_PUBLIC_FOLDER_SUMMARY", context.getLocale(), folders));
		}
	}

	protected void logMessage(String message)
	{
		// Always written to the backup log; the listener is told only when there is one.
		logger.log(message, true);
		if (eventListener != null)
		{
			eventListener.onMessage(message);
		}
	}
}
