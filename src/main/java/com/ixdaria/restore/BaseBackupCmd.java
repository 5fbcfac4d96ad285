package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.FileBackupException;
import com.ixdaria.obx.core.backup.file.FileCommitException;
import com.ixdaria.obx.core.backup.file.FileIndexException;
import com.ixdaria.obx.core.backup.file.HotUploadException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadProvider;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The base of the backup commands (Microsoft 365: BackupOffice365Cmd). run() checks the module
 * (isMailEnabled; else getModuleNotEnabledMessage is logged and the run fails), makes the command's
 * handler and listeners, revises the selected sources, then runs prepareBackup, initHandler, doBackup
 * and finishBackup (runWithPostCheck). doBackup hands the command's hot upload to backupSources;
 * sources broken down (by user, site, public folders) go through backupBreakDownSources to
 * backupSelectedSources, whose jobs the task runner runs one after another. A skipped source or a
 * logged error leaves the result COMPLETED_WITH_WARNING; a failure leaves it not successful.
 */
public abstract class BaseBackupCmd implements Backupable
{
	protected static final boolean debug = Boolean.getBoolean("com.ixdaria.restore.BaseBackupCmd.debug");

	protected final CloudConnector connector;
	protected final BackupSet backupSet;
	protected final String uname;
	protected final String cmdOpts;
	protected final BackupLogger logger;
	protected final String tempDir;
	protected final BackupOptions options;
	protected final AbstractDestination destination;
	/** When the backup started, as yyyy-MM-dd-HH-mm-ss and in milliseconds. */
	protected final String backupTime;
	protected final long startTime;

	/** The source the set reads (its users, sites and public folders). */
	protected Office365Users officeSource;
	protected BackupCmdSettings settings;
	protected java.util.Properties sourceOptions;
	protected BackupHandler backupHandler;
	protected HotUploadHandler hotUploadHandler;
	/** The cloud sync of the destination; null when the destination keeps none. */
	protected CloudSync cloudSync;
	/** The version of the client that last backed the set up; null when not known. */
	protected VersionInfo clientVersion;
	protected TaskRunner taskRunner;
	protected LogProvider logProvider;
	/**
	 * What its jobs share besides (progress reporter, its real-time queue, stream factory, I/O
	 * limits, file metadata, scheduler, extra context): this build's jobs take none of them.
	 */
	protected Object reporter, rtReportQueue, ioFactory, ioLimits, fileMetadata, scheduler, extraContext;

	private final BackupResult result = new BackupResult();
	private volatile boolean cancelled = false;
	private volatile boolean shutdown = false;
	private int skippedSources = 0;

	protected BaseBackupCmd(CloudConnector connector, BackupSet backupSet, String uname, String cmdOpts, BackupLogger logger, String tmpDir, BackupOptions options, AbstractDestination destination)
	{
		this.connector = connector;
		this.backupSet = backupSet;
		this.uname = uname;
		this.cmdOpts = cmdOpts;
		this.logger = logger;
		this.tempDir = tmpDir;
		this.options = options;
		this.destination = destination;
		this.startTime = System.currentTimeMillis();
		this.backupTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(startTime));
	}

	/** Makes the command's source, settings, task runner and log provider. */
	protected void initialize()
	{
		officeSource = new Office365Users(connector, backupSet, destination, tempDir);
		settings = new BackupCmdSettings(connector.getUser(), backupSet);
		sourceOptions = backupSet.getAppSettings();
		clientVersion = backupSet.getClientVersion() == null ? null : new VersionInfo(backupSet.getClientVersion());
		taskRunner = new TaskRunner();
		logProvider = new LogProvider(logger);
	}

	public BackupOptions getOptions()
	{
		return options;
	}

	public BackupResult getResult()
	{
		return result;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/** Stops the backup: no further source is started. */
	public void cancel()
	{
		cancelled = true;
	}

	/** A source was skipped: the backup ends with a warning. */
	protected synchronized void onSourceSkipped()
	{
		skippedSources++;
	}

	@Override
	public BackupResult run()
	{
		if (!isMailEnabled())
		{
			logger.error(getModuleNotEnabledMessage());
			result.state = TaskState.COMPLETED;
			result.success = false;
			return result;
		}
		createBackupHandler();
		registerListeners();
		try
		{
			reviseSelectedSource();
			return runWithPostCheck();
		}
		catch (Throwable t)
		{
			logger.error("[" + getClass().getSimpleName() + "] " + getModuleName() + " backup failed: " + ErrorFormatter.format(t, debug));
			result.state = TaskState.COMPLETED;
			result.success = false;
			return result;
		}
		finally
		{
			unregisterListeners();
			shutdown();
		}
	}

	protected BackupResult runWithPostCheck() throws com.ixdaria.afc.lotus.LotusException, ConfigException, IOException, SQLException
	{
		try
		{
			prepareBackup();
			initHandler(true);
			doBackup();
			finishBackup();
		}
		catch (IOException | SQLException | ConfigException e)
		{
			throw e;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IOException(e.getMessage(), e);
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage(), e);
		}
		result.success = !cancelled;
		result.state = skippedSources > 0 ? TaskState.COMPLETED_WITH_WARNING : TaskState.COMPLETED;
		return result;
	}

	/** Checks run after a successful backup: the sources skipped are reported. */
	protected void runPostCheck()
	{
		if (skippedSources > 0)
			logger.warn("[" + getClass().getSimpleName() + "] " + skippedSources + " source(s) skipped");
	}

	/** The backup can start: the destination's spool folder is there. */
	protected void prepareBackup() throws com.ixdaria.afc.microsoft.exchange.mapi.MapiException
	{
		new java.io.File(tempDir).mkdirs();
	}

	protected void doBackup() throws BackupStepException, BackupException, CloudException2, FileBackupException, FileIndexException
	{
		HotUploadProvider provider = createHotUploadHandler();
		try
		{
			HotUploadTask hotUpload = createHotUploadTask(provider);
			backupSources(hotUpload, createEmptySourceList(backupSet));
		}
		catch (CloudException2 e)
		{
			throw e;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new BackupException(e.getMessage());
		}
		catch (Exception e)
		{
			throw new FileBackupException(ErrorFormatter.format(e, debug), e);
		}
	}

	/** Waits for the jobs still running and commits the backup. */
	protected void finishBackup() throws ConfigException, FileCommitException, FileIndexException, HotUploadException, IOException, InterruptedException, SQLException
	{
		taskRunner.awaitIdle();
		saveApplicationSettings();
	}

	/** Hands the sources broken down to backupSelectedSources. */
	protected void backupBreakDownSources(Object sourceHandler, LinkedHashMap sources) throws ServiceException, CloudRemoteException, InterruptedException
	{
		try
		{
			backupSelectedSources(sources);
		}
		catch (BackupCancelledException e)
		{
			cancel();
		}
	}

	/** The filters of the set (none in this build's sets). */
	protected List getFilterList()
	{
		return new ArrayList();
	}

	/**
	 * Whether the data synchronization check of the module is due: never run (lastTime -1) or run
	 * more than intervalSec before backupTime.
	 */
	protected boolean checkDscDue(String module, int intervalSec, long lastTime, String backupTime, BackupLogger logger)
	{
		long now;
		try
		{
			now = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(backupTime).getTime();
		}
		catch (java.text.ParseException e)
		{
			now = System.currentTimeMillis();
		}
		boolean due = lastTime < 0 || now - lastTime >= intervalSec * 1000L;
		logger.debug(module + " data synchronization check due = " + due);
		return due;
	}

	/** The job's set takes the set's deselections and exclusions under its path. */
	protected void prepareJobBackupSet(BackupSet set, BackupSet jobSet, String path, List exclusionList)
	{
		List deselected = new ArrayList();
		for (Iterator it = set.getDeselectedSourceList().iterator(); it.hasNext();)
		{
			String p = (String) it.next();
			if (p.equals(path) || p.startsWith(path + "/"))
				deselected.add(p);
		}
		for (Iterator it = exclusionList.iterator(); it.hasNext();)
		{
			String p = (String) it.next();
			if ((p.equals(path) || p.startsWith(path + "/")) && !deselected.contains(p))
				deselected.add(p);
		}
		jobSet.setDeselectedSourceList(deselected);
	}

	/** No further source or job is started once the command shuts down. */
	protected synchronized void prepareShutdown()
	{
		cancelled = true;
	}

	public synchronized void shutdown()
	{
		if (shutdown)
			return;
		shutdown = true;
		taskRunner.shutdown();
	}

	protected abstract void createBackupHandler();

	protected abstract void registerListeners();

	public abstract void unregisterListeners();

	protected abstract void initHandler(boolean checkTempFolder);

	protected abstract void reviseSelectedSource();

	protected abstract void backupSources(HotUploadTask hotUpload, List excludedFiles) throws ServiceException, SourceException, FileRestoreException, HotUploadException, IOException, InterruptedException, SQLException;

	protected abstract void backupSelectedSources(LinkedHashMap sources) throws ServiceException, CloudRemoteException, BackupCancelledException, InterruptedException;

	protected abstract String getModuleNotEnabledMessage();

	protected abstract boolean isMailEnabled();

	protected abstract String getModuleName();

	protected abstract HotUploadTask createHotUploadTask(HotUploadProvider hotUpload) throws HotUploadException;

	protected abstract HotUploadProvider createHotUploadHandler();

	protected abstract boolean isDscDue();

	protected abstract List createEmptySourceList(BackupSet backupSet);

	public abstract EventListener getEventListener();

	protected abstract void saveApplicationSettings();
}
