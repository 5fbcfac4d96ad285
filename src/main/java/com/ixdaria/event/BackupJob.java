package com.ixdaria.event;

import com.ixdaria.afc.util.Cancellable;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.TimeFormatter;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * A backup job of one backup set: its settings, its event source with the job's own
 * {@link JobEventHandler}, its status, result, progress and logs, and the steps of a run
 * ({@link #executeBackup()}), which subclasses refine.
 */
public abstract class BackupJob
{
	/** True when the job runs from the scheduler rather than from a user. */
	public static boolean scheduled = false;

	protected final JobSettings settings;
	protected final BackupSet backupSet;
	protected final Logger logger;
	protected final JobResultLog result;
	protected final JobStatusHolder statusHolder = new JobStatusHolder();
	protected final JobMonitor monitor = new JobMonitor();
	protected final JobProgress progress = new JobProgress();
	protected final BackupSetEventSource eventSource;
	protected final EventHandler componentListener;
	protected final String description;
	protected final String title;
	/** The job's report log file; null writes none. */
	protected final String logFile;
	protected final List<String> errorLog = new ArrayList<String>();
	/** The first error of the job. */
	protected String errorMessage = "";
	/** The first error, for the activity log. */
	protected String errorSummary = "";
	/** The task that runs the job's work, cancelled when the job is stopped. */
	protected Cancellable task;

	protected BackupServer server;
	protected SessionState sessionState;
	protected String locale = "en";
	protected String loginName = "";
	/** "CDP" for a continuous-protection run, else the kind of run. */
	protected String backupType = "";
	protected String tempFolder;
	/** The source the job backs up; null backs up the backup set's selected sources. */
	protected String backupSource;
	/** Windows COM helper; none off Windows. */
	protected ComHelper comHelper;
	/** Options of the next start; a retry keeps what the jobs of the other destinations shared. */
	protected final StartOptions startOptions = new StartOptions();
	/** The flags of the job's session: whether it logs to file and shows its text. */
	protected LogFlags sessionFlags;
	protected LogFlags savedSnapshot;
	protected Object savedContextData;
	protected Object savedContextExtra;
	/**
	 * Set by getSessionHandle; releaseLocks closes it once and sets it back to null.
	 */
	private SessionHandle sessionHandle;

	public BackupJob(JobSettings settings, BackupSet backupSet, EventHandler componentListener, String description, String title, BackupSetEventSource eventSource, String logFile)
	{
		this.settings = settings;
		this.backupSet = backupSet;
		this.componentListener = componentListener;
		this.description = description;
		this.title = title;
		this.eventSource = eventSource;
		this.logFile = logFile;
		this.logger = settings.createLogger();
		this.result = new JobResultLog(title);
		// WORKDIR/temp; initializeDestination creates it, uninitializeDestination deletes it after
		// every run.
		this.tempFolder = new File(backupSet.getWorkingDir(), "temp").getPath();
		this.sessionState = new SessionState(java.util.Collections.<String>emptyList(), true, logFile);
		// The job name is the start time in the backup set's time zone; checkStatisticsTime parses
		// it back with the same zone.
		backupSet.setBackupJobName(TimeFormatter.format(System.currentTimeMillis(), backupSet.getTimeZone()));
		// The event source keeps the job's handler from construction on, before any run starts.
		eventSource.addListener(new JobEventHandler(this));
	}

	public void setServer(BackupServer server) { this.server = server; }

	public void setSessionState(SessionState sessionState) { this.sessionState = sessionState; }

	public void setLocale(String locale) { this.locale = locale; }

	public void setLoginName(String loginName) { this.loginName = loginName; }

	public void setBackupType(String backupType) { this.backupType = backupType; }

	public StartOptions getStartOptions() { return startOptions; }

	// ----------------------------------------------------------------------------------------
	// The run
	// ----------------------------------------------------------------------------------------

	/**
	 * Runs the job: the start checks, then the session, the backup (runBackup creates the task,
	 * the job listens to it, then the task runs), the retention policy and the settings, and the
	 * result. A failing step ends the run as interrupted by error.
	 */
	public void executeBackup() throws ArchiveException, ReadException, WriteException, StateException, IOException, InterruptedException, InvalidAlgorithmParameterException
	{
		// A refused start reports and finishes without opening a session or starting the notifier.
		if (!validateStart(startOptions.retry, startOptions))
		{
			eventSource.fireInterruptedByErrorEvent(MessageBundle.instance.getMessage("BS_START_REFUSED", settings.getLocale(), new Object[] { backupSet.getName() }));
			finishBackup();
			return;
		}
		// Tells the other processes of the client, through the job's pipe, that the job runs.
		PipeNotifier notifier = new PipeNotifier(settings);
		// Started before the outer try, so the innermost finally always shuts it down.
		notifier.start();
		try
		{
			// Failures here and in getSessionHandle are not caught below; they propagate after the
			// outer finally cleans up.
			initializeDestination();
			sessionHandle = getSessionHandle();
			onSessionOpen();
			try
			{
				sessionFlags = getSession();
				checkStatisticsTime();
				prepareBackup();
				// runBackup must create the task before registerListener, and the listener is
				// added before runTask so the view sees all task events.
				runBackup(backupSource);
				registerListener();
				// A skipped run skips filter, task, retention and settings but still finishes the
				// session and result.
				if (!isSkipped())
				{
					loadFilter();
					prepareFilter();
					runTask();
					saveContext();
					saveTimestamp();
					runRetentionPolicy();
					commitSettings();
				}
			}
			catch (Exception e)
			{
				// Falls back to toString when the message is null, so the event never carries a
				// null text.
				eventSource.fireInterruptedByErrorEvent(e.getMessage() == null ? e.toString() : e.getMessage());
			}
			finally
			{
				// Both run after a failure too, so the filter is finalized and the log flushed.
				finalizeFilter();
				stopSessionTracking();
			}
			finishSession();
		}
		finally
		{
			try
			{
				// Locks are released before the session closes; the result is then saved and
				// reported, and the temp folder is deleted last.
				releaseLocks();
				closeSession();
				finishBackup();
				uninitializeDestination();
			}
			finally
			{
				notifier.shutdown();
			}
		}
	}

	/** Stops a running job at the user's request. */
	public void stop()
	{
		// Only fires the interrupted-by-user event with the localized message.
		stopSession();
	}

	protected boolean validateStart(boolean retry, StartOptions options)
	{
		// Refuses any start once the monitor was told to stop.
		return !monitor.isStopped();
	}

	protected LogFlags getSession() throws AccessException
	{
		// Passes fresh options, not the job's startOptions.
		return startSession(new StartOptions());
	}

	/**
	 * Starts the session: the flags say whether the job logs to file and shows its text on screen.
	 */
	protected LogFlags startSession(StartOptions options)
	{
		String text = MessageBundle.instance.getMessage("BS_START_BACKUP", settings.getLocale(), new Object[] { backupSet.getName(), backupSet.getBackupJobName() });
		// Logging to file follows the settings; the start text is always shown.
		LogFlags flags = new LogFlags(settings.isLogEnabled(), true, text);
		applySessionText(text);
		return flags;
	}

	protected void applySessionText(String text)
	{
		showMessage(text);
	}

	protected SessionHandle getSessionHandle() throws IOException, InterruptedException
	{
		return sessionState.openSession();
	}

	protected void onSessionOpen()
	{
		eventSource.fireStartBackupReadyEvent(backupSet.getName());
	}

	protected void initializeDestination()
	{
		new File(tempFolder).mkdirs();
	}

	protected void uninitializeDestination()
	{
		FileUtil.deleteAll(new File(tempFolder));
	}

	/** Records the job (its name is its time) as the backup set's latest job. */
	protected void checkStatisticsTime()
	{
		String name = backupSet.getBackupJobName();
		logger.info(getJobPrefix() + "Backup job " + name);
		StatisticsStore store = getStatisticsStore();
		// Without a store nothing is recorded and no error is raised.
		if (store == null)
			return;
		try
		{
			try
			{
				store.setStatisticsTime("BACKUP_STATISTICS", backupSet.getID(), TimeFormatter.parse(name, backupSet.getTimeZone()));
			}
			catch (ParseException e)
			{
				// A job name that does not parse as a time is stored as text instead.
				store.setStatisticsText("BACKUP_STATISTICS", backupSet.getID(), name);
			}
		}
		catch (IOException e)
		{
			// Store failures are logged and do not stop the run.
			logError(e.getMessage());
		}
	}

	protected void prepareBackup() throws BackupException, SessionException, JobException, ProcessException, StorageException, QuotaException, ConfigException
	{
		eventSource.fireStartBackupEvent(backupSet.getName());
	}

	/**
	 * Adds the component listener (the view of the job) to the job's events; the event source
	 * delivers to {@link ExtendedEventListener}s only.
	 */
	protected void registerListener() throws BackupException, SessionException, JobException, ProcessException, StorageException, QuotaException, ConfigException
	{
		// A listener that is not an ExtendedEventListener is never added, since the source would
		// not deliver to it.
		if (componentListener instanceof ExtendedEventListener)
			eventSource.addListener(componentListener);
	}

	/** Runs the backup task that runBackup created. */
	protected void runTask()
	{
		// A null or non-Runnable task runs nothing and raises no error.
		if (task instanceof Runnable)
			((Runnable) task).run();
	}

	/** Creates the backup task of the run. */
	protected abstract void runBackup(String source) throws JobException, ProcessException, StorageException, QuotaException, ConfigException;

	protected abstract StatisticsStore getStatisticsStore();

	protected abstract void runRetentionPolicy() throws RetentionException;

	/** A job of one destination has no filter of its own. */
	protected void loadFilter() throws AccessException
	{
	}

	protected void prepareFilter()
	{
	}

	protected void finalizeFilter()
	{
	}

	/** A job of one destination shares no context. */
	protected void saveContext()
	{
	}

	protected void stopSessionTracking()
	{
		sessionState.flushLog();
	}

	protected void saveTimestamp()
	{
		writeTimestamp(buildKey());
	}

	protected void commitSettings() throws AccessException, SettingsException, UnsupportedEncodingException
	{
		// Only logs; settingsUpdated is left as it is.
		if (sessionState.settingsUpdated)
			logger.info(getJobPrefix() + "Destination settings updated");
	}

	protected void finishSession() throws ArchiveException, ReadException, WriteException, StateException, IOException, InvalidAlgorithmParameterException
	{
		if (settings.isLogEnabled())
			writeLog("info", progress.toText());
	}

	public void releaseLocks()
	{
		if (sessionHandle != null)
		{
			// Cleared after closing, so a second call (closeResources, or the outer finally)
			// closes nothing.
			sessionHandle.close();
			sessionHandle = null;
		}
	}

	protected void closeSession()
	{
		sessionState.flushLog();
	}

	protected void stopSession()
	{
		eventSource.fireInterruptedByUserEvent(MessageBundle.instance.getMessage("BS_STOP_BY_USER", settings.getLocale()));
	}

	protected void finishBackup()
	{
		// Runs both for a refused start and at the end of every run.
		BackupResult r = getBackupResult();
		saveResult(r);
		reportResult(r);
	}

	// ----------------------------------------------------------------------------------------
	// Helpers of the steps
	// ----------------------------------------------------------------------------------------

	/** True when the job was skipped (another run of the backup set covered it). */
	protected boolean isSkipped()
	{
		// Depends on the status key alone, not the status.
		return "BACKUP_SKIPPED".equals(statusHolder.getKey());
	}

	/** The key of this run: the job name. */
	protected String buildKey()
	{
		return backupSet.getBackupJobName();
	}

	/** Writes the key as the backup set's latest job, in its working folder. */
	protected void writeTimestamp(String key)
	{
		// Overwrites WORKDIR/timestamp with one line.
		writeText(new File(backupSet.getWorkingDir(), "timestamp"), key);
	}

	/** Writes the key in the job's temporary folder. */
	protected void writeTimestampFile(String key)
	{
		writeText(new File(tempFolder, "timestamp"), key);
	}

	private void writeText(File file, String text)
	{
		// Creates missing folders first; write failures are logged through the event source, not
		// thrown.
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(file)))
		{
			out.println(text);
		}
		catch (IOException e)
		{
			logError(e.getMessage());
		}
	}

	/** Removes the backup set's temporary files from a local destination. */
	protected void clearLocal(BackupSet set, String topDir)
	{
		// Deletes TOPDIR/ID/temp for the given set, not this job's tempFolder.
		FileUtil.deleteAll(new File(new File(topDir, set.getID()), "temp"));
	}

	protected void closeResources()
	{
		releaseLocks();
	}

	public BackupResult getBackupResult()
	{
		return new BackupResult(statusHolder.getStatus(), statusHolder.getKey(), errorMessage);
	}

	protected void saveResult(BackupResult r)
	{
		writeLog("result", r.toString());
	}

	protected void reportResult(BackupResult r)
	{
		showMessage(MessageBundle.instance.getMessage(r.key, settings.getLocale()));
	}

	protected void logMessage(Object obj)
	{
		eventSource.fireLogEvent(obj);
	}

	protected void logWarning(Object obj)
	{
		eventSource.fireLogWarnEvent(obj);
	}

	protected void logError(Object obj)
	{
		eventSource.fireLogErrorEvent(obj);
	}

	// ----------------------------------------------------------------------------------------
	// Status and logs
	// ----------------------------------------------------------------------------------------

	/**
	 * Sets the status through the status rules and, when it changed, logs the new status.
	 * @return true if the status changed
	 */
	public boolean setStatus(JobStatus status, String key)
	{
		// The holder may refuse the change; only an accepted change is logged.
		boolean changed = statusHolder.setStatus(status, key);
		if (changed)
			logger.info("[" + result.getPrefix() + "] " + getJobPrefix() + "Status: " + status + " (" + key + ")");
		return changed;
	}

	public JobStatus getStatus()
	{
		return statusHolder.getStatus();
	}

	public String getStatusKey()
	{
		return statusHolder.getKey();
	}

	/**
	 * The text put before every line this job logs.
	 */
	public String getJobPrefix()
	{
		// Null or empty gives ""; "Daily" gives "Daily " so lines read "Daily Status: ...".
		return description == null || "".equals(description) ? "" : description + " ";
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public JobResultLog getResult()
	{
		return result;
	}

	public JobProgress getStatistics()
	{
		return progress;
	}

	public List<String> getErrorLog()
	{
		// Returns a copy under the lock, so callers may iterate while addLog runs.
		synchronized (errorLog)
		{
			return new ArrayList<String>(errorLog);
		}
	}

	/**
	 * Appends a line to the job's report log file, unless the session turned file logging off
	 * for this job.
	 */
	public synchronized void writeLog(String level, String message)
	{
		// Before the session starts sessionFlags is null, so lines are still written.
		if (logFile == null || (sessionFlags != null && !sessionFlags.logToFile))
			return;
		// Opens in append mode per call; synchronized keeps lines from different threads whole.
		try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true)))
		{
			out.println(level + "\t" + message);
		}
		catch (IOException e)
		{
			// Failures go to the logger; the caller never sees them.
			logger.log("Cannot write the job log " + logFile + ": " + e.getMessage());
		}
	}

	/**
	 * Adds an error to the job's error log.
	 */
	public void addLog(String message, String prefix)
	{
		synchronized (errorLog)
		{
			// Stored as "[prefix] message"; errorSummary keeps the unprefixed first message.
			errorLog.add("[" + prefix + "] " + message);
			if ("".equals(errorSummary))
				errorSummary = message;
		}
	}

	public void showMessage(String message)
	{
		logger.log(message);
	}
}
