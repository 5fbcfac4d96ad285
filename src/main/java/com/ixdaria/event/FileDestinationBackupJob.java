/*
 * Runs one backup set against one destination while sharing a sessionState object with the jobs
 * for the set's other destinations. Most lifecycle overrides lock sessionState and ask it, by
 * destination ID, whether this job is first or last for a step. In this way session start, filter
 * building, session close and the final settings save run in one job while the others skip them.
 * processBackupTask stores the created task, prepares its filter patterns and initializes its
 * report log. registerListener then relays that task's events back through eventSource.
 * executeBackup always ends with cleanUpSession, which drops this destination's entries from the
 * shared state.
 */
package com.ixdaria.event;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Refreshable;
import com.ixdaria.afc.util.TimeFormatter;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.PooledDestination;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * <p>
 * Base class for backup jobs that run against a single destination
 * <p>
 */

public abstract class FileDestinationBackupJob extends BackupJob implements Refreshable
{
	/**
	 * Report log of the current backup task, taken from the task in processBackupTask and
	 * initialized there with product and backup set details.
	 */
	protected ReportLog reportLog;
	protected AbstractDestination destination;
	/**
	 * Task created through startBackupWith. It stays null until processBackupTask runs, and
	 * registerListener and updateDestinationSettings read it afterwards.
	 */
	protected BackupTask backupContext = null;
	/**
	 * Opened in the constructor from the job settings and used for the start and end records and
	 * for the destination's last backup time.
	 */
	protected StatisticsStore statisticsStore;
	protected RetentionPolicy retentionPolicy;
	/**
	 * Filter shared by the set's destinations through sessionState and set in loadFilter. When it
	 * is null, prepareFilter and finalizeFilter have nothing to act on.
	 */
	protected BackupFilter backupFilter = null;
	/**
	 * Passed to the retention policy so that the policy's log callbacks reach this job's
	 * eventSource.
	 */
	protected LogListener logListener = new DestinationLogListener(this);

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// C'tor
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public FileDestinationBackupJob(JobSettings f_Settings, BackupSet f_Set, String f_Description, String f_Title, BackupSetEventSource f_EventSource, String f_Log, EventHandler f_ComponentListener, AbstractDestination f_Dest) throws IOException
	{
		super(f_Settings, f_Set, f_ComponentListener, f_Description, f_Title, f_EventSource, f_Log);
		destination = f_Dest;
		// The temp folder set by the superclass is replaced by one the backup set derives for this
		// destination from that value, so this line must follow the super call.
		tempFolder = f_Set.getRelativeTempFolder(destination, tempFolder);
		statisticsStore = f_Settings.openStatisticsStore();
	} // FileDestinationBackupJob::FileDestinationBackupJob()

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Concrete Implementation
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Start or join the running session.
	 * 
	 * @return session information with logging flags
	 */

	@Override
	protected LogFlags getSession() throws AccessException
	{
		// Jobs sharing this sessionState take turns here, so only one of them at a time decides
		// whether to start a new session or join the current one.
		synchronized (sessionState)
		{
			LogFlags l_LogFlags;

			// When the state reports a new session for this destination ID, the session is started
			// and its flags are stored. Otherwise the stored flags are reused, and their text is
			// re-applied when it is meant for the screen.
			if (sessionState.isNewSession(destination.getID()))
			{
				l_LogFlags = super.startSession(new StartOptions());
				sessionState.put(l_LogFlags);
			}
			else
			{
				l_LogFlags = sessionState.current();

				if (l_LogFlags.showOnScreen)
				{
					applySessionText(l_LogFlags.text);
				}
			}

			if (!l_LogFlags.logToFile)
			{
				return l_LogFlags;
			}

			// File logging also requires an accessible local destination
			LogFlags l_ClonedFlags = l_LogFlags.clone();
			// For a local destination, file logging stays on only if the top directory exists and
			// is writable. Other destination types keep the session's setting.
			l_ClonedFlags.logToFile = checkLocalDestination();
			return l_ClonedFlags;
		}
	} // FileDestinationBackupJob::getSession()

	@Override
	protected boolean validateStart(boolean retry, StartOptions options)
	{
		// A fresh start clears the shared state, while a retry keeps what earlier attempts
		// recorded.
		if (!retry)
		{
			sessionState.reset();
		}

		if (!verifyBackupSet())
		{
			// warning message already printed
			return false;
		}

		// Standalone mode initializes the server once per shared state. Connected mode checks
		// client access, may upload the encryption key and enforces the host quota. A
		// non-standalone job with no connection skips straight to the superclass checks.
		if (server.isStandalone())
		{
			if (!initializeOnce())
			{
				return false;
			}
		}
		else
		{
			if (server.isServerConnected())
			{
				User l_User = server.getUser();

				if (!verifyClientAccess())
				{
					return false;
				}

				if (l_User.isUploadEncryptionKey())
				{
					server.uploadEncryptionKey(backupSet, eventSource);
				}

				// The quota counts as exceeded only when the count is strictly greater: 6 hosts
				// against a quota of 5 fails, while 5 against 5 passes.
				if (l_User.isHostQuotaEnabled() && l_User.getHostCount() > l_User.getHostQuota())
				{
					String l_Msg = MessageBundle.instance.getMessage("CLIENT_HOST_QUOTA_EXCEEDED", server.getLanguage());
					eventSource.fireErrorEvent(l_Msg);
					return false;
				}
			}
		}

		return super.validateStart(retry, options);
	}

	/**
	 * Returns false and reports the error if the backup set check fails
	 */

	private boolean verifyBackupSet()
	{
		try
		{
			server.checkBackupSource(backupSet);
			return true;
		}
		catch (Throwable e)
		{
			// Any Throwable fails the check. Its message, which may be null, goes both to the
			// backup log as an entry with code -1 and to the error stream.
			String l_Msg = e.getMessage();
			NameValue l_Result = new NameValue();
			l_Result.key = l_Msg;
			l_Result.text = "";
			l_Result.code = -1;
			eventSource.fireLogBackupEvent(l_Result);
			eventSource.fireErrorEvent(l_Msg);
			return false;
		}
	} // FileDestinationBackupJob::verifyBackupSet()

	private boolean verifyClientAccess()
	{
		try
		{
			server.checkClientAccess(backupSet);
			return true;
		}
		catch (Throwable e)
		{
			// Reports a failed client access check the same way verifyBackupSet reports a failed
			// set check.
			String l_Msg = e.getMessage();
			NameValue l_Result = new NameValue();
			l_Result.key = l_Msg;
			l_Result.text = "";
			l_Result.code = -1;
			eventSource.fireLogBackupEvent(l_Result);
			eventSource.fireErrorEvent(l_Msg);
			return false;
		}
	} // FileDestinationBackupJob::verifyClientAccess()

	/**
	 * <p>
	 * Perform one-time initialization.
	 * 
	 * @return true if everything was okay
	 */

	private boolean initializeOnce()
	{
		synchronized (sessionState.flag)
		{
			// Once a call has succeeded, later calls on this state skip server.initialize.
			if (sessionState.flag)
			{
				return true;
			}

			boolean l_Initialized = false;
			try
			{
				l_Initialized = server.initialize(eventSource);
				return l_Initialized;
			}
			finally
			{
				// The flag is set only when initialization succeeded, so it is tried again for
				// this state after it returned false or threw.
				sessionState.flag = l_Initialized;
			}
		}
	} // FileDestinationBackupJob::initializeOnce()

	/**
	 * <p>
	 * Check that the top directory of a local destination exists and is writable.
	 * <p>
	 * 
	 * @return true if local destination is accessible
	 */

	private boolean checkLocalDestination()
	{
		// Only local destinations are checked, and every other destination type counts as
		// accessible.
		if (!(destination instanceof LocalDestination))
		{
			return true;
		}

		String l_TopDir = destination.getTopDir();
		File l_File = new File(l_TopDir);

		// Both a missing directory and a non-writable one report the same access-denied message,
		// with the top directory and the destination name.
		if (!backupSet.isDirExist(l_File))
		{
			eventSource.fireLogErrorEvent(MessageBundle.instance.getMessage("DEST_TOP_DIR_ACCESS_DENIED", server.getLanguage(), new Object[] { l_TopDir, destination.getName() }));
			return false;
		}
		if (!backupSet.checkWritable(l_File))
		{
			eventSource.fireLogErrorEvent(MessageBundle.instance.getMessage("DEST_TOP_DIR_ACCESS_DENIED", server.getLanguage(), new Object[] { l_TopDir, destination.getName() }));
			return false;
		}
		return true;
	} // FileDestinationBackupJob::checkLocalDestination()

	/**
	 * Fails when the recorded statistics time is later than this backup job's name
	 */
	@Override
	protected void checkStatisticsTime()
	{
		boolean l_DoubleScheduled = false;
		try
		{
			if (statisticsStore != null)
			{
				// A stored time of -1 means there is no numeric time, so the stored text is used
				// instead. Either way the value is compared as a string.
				long l_Time = statisticsStore.getStatisticsTime("BACKUP_STATISTICS", backupSet.getID());
				String l_StatWithHours = null;
				if (l_Time != -1)
				{
					l_StatWithHours = TimeFormatter.format(l_Time, backupSet.getTimeZone());
				}
				else
				{
					l_StatWithHours = statisticsStore.getStatisticsText("BACKUP_STATISTICS", backupSet.getID());
				}

				if (l_StatWithHours != null && !"".equals(l_StatWithHours))
				{
					// compareTo is lexicographic. A recorded text "B" against a job name "A" gives
					// a positive result and marks the run as double-scheduled, while equal strings
					// do not.
					if (l_StatWithHours.compareTo(backupSet.getBackupJobName()) > 0)
					{
						l_DoubleScheduled = true;
					}
				}
			}
			super.checkStatisticsTime();
			// Statistics are recorded before the schedule check result is applied
			recordStatistics();
			// This exception is thrown only after the superclass check and recordStatistics have
			// both run.
			if (l_DoubleScheduled)
			{
				throw new Exception(MessageBundle.instance.getMessage("INVALID_TIME_MSG", server.getLanguage()));
			}
		}
		catch (Throwable t)
		{
			// rethrow lets checked throwables, including the one built above, leave this method
			// unchanged even though it declares none.
			throw rethrow(t);
		}
	} // FileDestinationBackupJob::checkStatisticsTime()

	/**
	 * <p>
	 * Update timestamp.
	 */

	@Override
	protected void saveTimestamp()
	{
		synchronized (sessionState)
		{
			String l_Key = buildKey();

			// The shared timestamp is written only when the state reports it due for this
			// destination, but the timestamp file is written on every call.
			if (sessionState.isTimestampDue(destination.getID()))
			{
				writeTimestamp(l_Key);
			}
			writeTimestampFile(l_Key);
		}
	} // FileDestinationBackupJob::saveTimestamp()

	/**
	 * <p>
	 * Save and report the backup result.
	 */

	@Override
	protected void finishBackup()
	{
		// The result is read once for saving and reporting. recordBackupEnd then reads it again
		// for the end record and the activity log.
		BackupResult l_BackupResult = getBackupResult();
		saveResult(l_BackupResult);
		reportResult(l_BackupResult);
		recordBackupEnd();
	}

	/**
	 * <p>
	 * Release underlying component locks
	 * <p>
	 */

	@Override
	public void releaseLocks()
	{
		synchronized (sessionState)
		{
			// The superclass locks are released only while the shared session is active. The local
			// directory clean-up below runs either way.
			if (sessionState.isActive())
			{
				super.releaseLocks();
			}
			if (destination instanceof PooledDestination)
			{
				// For a pooled destination, the top directory of each local member is cleared and
				// non-local members are skipped.
				ArrayList<AbstractDestination> l_Destinations = (ArrayList<AbstractDestination>) ((PooledDestination) destination).getDestinationList();
				for (AbstractDestination l_Destination : l_Destinations)
				{
					if (l_Destination instanceof LocalDestination)
					{
						clearLocal(backupSet, l_Destination.getTopDir());
					}
				}
			}
			else
			{
				if (destination instanceof LocalDestination)
				{
					clearLocal(backupSet, destination.getTopDir());
				}
			}
		}
	} // FileDestinationBackupJob::releaseLocks()

	@Override
	protected void closeSession()
	{
		synchronized (sessionState)
		{
			// Only the job the state reports as last for this destination ID closes the shared
			// session.
			if (sessionState.isLastSession(destination.getID()))
			{
				super.closeSession();
			}
		}
	} // FileDestinationBackupJob::closeSession()

	@Override
	protected void stopSession()
	{
		synchronized (sessionState)
		{
			// Only the first stop reported for this destination ID reaches the superclass, and
			// later calls do nothing.
			if (sessionState.isFirstStop(destination.getID()))
			{
				super.stopSession();
			}
		}
	}

	/**
	 * <p>
	 * Session state is shared between the destinations of the same backup set.
	 */

	protected void saveState()
	{
		savedSnapshot = sessionState.snapshot();
	} // FileDestinationBackupJob::saveState()

	protected void restoreState()
	{
		// Calls the superclass directly, because the overridden initializeDestination would run
		// the shared-state check again.
		super.initializeDestination();
		sessionState.setFlags(savedSnapshot);
	} // FileDestinationBackupJob::restoreState()

	protected void endSession()
	{
		// Calls the superclass directly to bypass the last-stop check in the overridden
		// uninitializeDestination.
		super.uninitializeDestination();
	} // FileDestinationBackupJob::endSession()

	@Override
	protected void initializeDestination()
	{
		synchronized (sessionState)
		{
			// A job not reported as the first start only snapshots the shared state and, when a
			// COM helper exists, calls CoInitializeEx(0) before returning.
			if (!sessionState.isFirstStart(destination.getID()))
			{
				saveState();

				if (comHelper != null)
				{
					comHelper.CoInitializeEx(0);
				}

				return;
			}
			// The first start runs the full destination initialization and then applies the saved
			// snapshot to the shared flags.
			restoreState();

			// For FILE backup sets with CDP enabled, recreate the empty CDP queue file (not during a CDP run)
			if ("FILE".equals(this.backupSet.getType()) && server.isCdpEnabled(this.backupSet) && !"CDP".equals(backupType))
			{
				try
				{
					File l_TargetDir = server.getCdpFolder(this.backupSet.getID());
					File l_CDPEmptyQueue = new File(l_TargetDir, "cdp-empty-queue");
					// The result of delete is ignored and createFile then leaves an empty queue
					// file. An IOException here is only logged, so initialization still completes.
					l_CDPEmptyQueue.delete();
					FileUtil.createFile(l_CDPEmptyQueue);
				}
				catch (IOException e)
				{
					eventSource.fireLogErrorEvent(MessageBundle.instance.getMessage("FAILED_CREATE_EMPTY_CDP_QUENE_FILE", server.getLanguage(), new Object[] { e.getMessage() }));
				}
			}
		}
	} // FileDestinationBackupJob::initializeDestination()

	/**
	 * <p>
	 * Finish the destination only if this is the last destination backup attempt.
	 */

	@Override
	protected void uninitializeDestination()
	{
		synchronized (sessionState)
		{
			// Stops other than the last one only call CoUninitialize when a COM helper exists. The
			// last stop runs endSession instead.
			if (!sessionState.isLastStop(destination.getID()))
			{
				if (comHelper != null)
				{
					comHelper.CoUninitialize();
				}
				return;
			}
			endSession();
		}
	} // FileDestinationBackupJob::uninitializeDestination()

	@Override
	protected void prepareBackup() throws BackupException, SessionException, JobException, ProcessException, StorageException, QuotaException, ConfigException
	{
		String l_DestID = destination.getID();
		TaskOptions taskOptions = new TaskOptions();
		// The backup session is requested before the storage settings, both for this destination
		// ID, and the request carries the token from the shared state.
		server.requestBackupSession(backupSet, l_DestID, eventSource, locale, taskOptions, tempFolder, this, sessionState.getSessionToken());
		server.requestStorageSettings(backupSet, l_DestID, eventSource, locale, taskOptions, tempFolder, this);
		super.prepareBackup();
	} // FileDestinationBackupJob::prepareBackup()

	/**
	 * <p>
	 * Run the backup job.
	 * <p>
	 */

	@Override
	protected void runBackup(String f_BackupSource) throws JobException, ProcessException, StorageException, QuotaException, ConfigException
	{
		// Starts with no existing task and no offline target, and with a new TaskOptions.
		startBackupWith(null, null, f_BackupSource, eventSource, new TaskOptions(), tempFolder);
	}

	/**
	 * <p>
	 * Create the backup task for this destination and continue with it.
	 * <p>
	 */

	protected void startBackupWith(BackupTask f_BackupSet, String f_OfflineTarget, String f_Locale, BackupSetEventSource f_LogNode, TaskOptions f_TaskOptions, String f_TempFolder) throws JobException, ProcessException, StorageException, QuotaException, ConfigException
	{
		// The task is created in BackupMode.BASIC with this destination's context from the server
		// and handed straight to processBackupTask.
		processBackupTask(server.createBackupTask(f_BackupSet, f_OfflineTarget, backupSet, destination, locale, f_Locale, f_LogNode, server.getDestinationContext(destination.getID()), f_TaskOptions, f_TempFolder, BackupMode.BASIC, true, false, false, false));
	} // FileDestinationBackupJob::startBackupWith()

	/**
	 * <p>
	 * Continue processing after backup task is obtained.
	 * <p>
	 * 
	 * @param f_Context
	 *            New backup task object
	 */

	protected void processBackupTask(BackupTask f_Context) throws JobException
	{
		// These fields are set before the filter loop, so backupContext is available there and
		// later in registerListener.
		backupContext = f_Context;
		reportLog = f_Context.getReportLog();
		task = f_Context;

		// Apply the filter pattern of each filter item; the list ends with IndexOutOfBoundsException
		FilterList l_FilterList = backupContext.getFilterList();
		FilterItem l_FilterItem;
		String l_FilterPatternString;

		for (int i = 0;; i++)
		{
			try
			{
				// An IndexOutOfBoundsException thrown while building a pattern also ends the loop,
				// just as running past the last item does.
				l_FilterItem = l_FilterList.getItem(i);
				l_FilterPatternString = l_FilterItem.buildPattern(backupContext.getFilterOptions(l_FilterItem), locale);
				try
				{
					l_FilterItem.setPattern(l_FilterPatternString);
				}
				catch (Exception e)
				{
					// invalid filter patterns are ignored
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				break;
			}
		}

		// The report log is initialized only after every filter pattern is set. It receives
		// product details and the set's run-direct and open-direct options.
		reportLog.init(locale, server.getProductInfo().getProductName(), server.getProductInfo().getProductVersion(), backupSet.getID(), backupSet.getName(), backupSet.getType(), backupSet.getApplicationVersion(), backupContext.getSettings().isRunDirectEnabled(), backupSet.isOpenDirectEnabled());
	}// FileDestinationBackupJob::processBackupTask()

	@Override
	protected void registerListener() throws BackupException, SessionException, JobException, ProcessException, StorageException, QuotaException, ConfigException
	{
		// The superclass runs first. A skipped job then gets no listener; otherwise backupContext
		// must already have been set by processBackupTask.
		super.registerListener();

		// Return immediately if job has been marked skipped
		if (isSkipped())
		{
			return;
		}

		backupContext.getEventDispatcher().addListener(new DestinationEventListener(this));
	}

	/**
	 * <p>
	 * Re-applies the text of the current session.
	 */

	@Override
	public void refresh()
	{
		// Called through Refreshable, and uses the text of the flags the shared state currently
		// holds.
		applySessionText(sessionState.current().text);
	}

	/**
	 * Save context (for first destination invocation) or restore context (for subsequent invocation) per destination
	 */

	@Override
	protected void saveContext()
	{
		synchronized (sessionState)
		{
			// A job that does not own the context copies the shared context into its saved fields.
			// The owner writes its saved fields back into the shared state and merges them.
			if (!sessionState.isContextOwner(destination.getID()))
			{
				savedContextData = sessionState.getContextData();
				savedContextExtra = sessionState.getContextExtra();
			}
			else
			{
				sessionState.setContextData(savedContextData);
				sessionState.setContextExtra(savedContextExtra);
				sessionState.mergeContext();
			}
		}
	} // FileDestinationBackupJob::saveContext()

	@Override
	protected void stopSessionTracking()
	{
		synchronized (sessionState)
		{
			// Only the tracking owner flushes the shared log, and only when the current flags log
			// to file.
			if (!sessionState.isTrackingOwner(destination.getID()))
			{
				return;
			}
			LogFlags l_Flags = sessionState.current();
			if (l_Flags.logToFile)
			{
				sessionState.flushLog();
			}
		}
	} // FileDestinationBackupJob::stopSessionTracking()

	@Override
	protected SessionHandle getSessionHandle() throws IOException, InterruptedException
	{
		return sessionState.openSession();
	} // FileDestinationBackupJob::getSessionHandle()

	/**
	 * Start session only for the first destination backup
	 */

	@Override
	protected void onSessionOpen()
	{
		synchronized (sessionState)
		{
			// resetSessionFlags locks sessionState again, which works because Java monitors are
			// reentrant.
			if (sessionState.isFirstOpen(destination.getID()))
			{
				super.onSessionOpen();
				resetSessionFlags();
			}
		}
	} // FileDestinationBackupJob::onSessionOpen()

	/**
	 * Finish all data processing at the end of the last destination
	 */

	@Override
	protected void finishSession() throws ArchiveException, ReadException, WriteException, StateException, IOException, InvalidAlgorithmParameterException
	{
		try
		{
			synchronized (sessionState)
			{
				// Only the last finish runs the superclass step and may save the settings that
				// updateDestinationSettings marked as updated.
				boolean l_IsLastSession = sessionState.isLastFinish(destination.getID());
				if (l_IsLastSession)
				{
					super.finishSession();
				}

				// Returning here when there is no user still runs the finally block below.
				if (server.getUser() == null)
				{
					return;
				}
				if (l_IsLastSession)
				{
					if (sessionState.settingsUpdated)
					{
						server.saveDestinationSettings(backupSet.getID());
					}
				}
			}
		}
		finally
		{
			// Runs on success, on an exception and on an early return. Progress finishes only when
			// connected, resources are closed, and a completed event carries the current result.
			if (server.isServerConnected())
			{
				progress.finish();
			}
			closeResources();
			eventSource.fireCompletedEvent(getBackupResult());
		}
	} // FileDestinationBackupJob::finishSession()

	/**
	 * <p>
	 * Update destination settings before committing.
	 */

	@Override
	protected void commitSettings() throws AccessException, SettingsException, UnsupportedEncodingException
	{
		try
		{
			// The superclass commit runs even when updating the destination settings throws.
			updateDestinationSettings();
		}
		finally
		{
			super.commitSettings();
		}
	} // FileDestinationBackupJob::commitSettings()

	/**
	 * <p>
	 * Update user destination settings.
	 * <p>
	 */

	protected void updateDestinationSettings() throws AccessException, UnsupportedEncodingException
	{
		User l_User = server.getUser();

		if (backupContext != null && l_User != null)
		{
			// The shared settingsUpdated flag is set here and is not cleared in this class, so one
			// updating destination is enough for finishSession to save the settings.
			if (l_User.updateDestinationSettings(server, backupContext, backupFilter))
			{
				sessionState.settingsUpdated = true;
			}
		}
	}

	protected void resetSessionFlags()
	{
		synchronized (sessionState)
		{
			sessionState.resetFlags();
		}
	} // FileDestinationBackupJob::resetSessionFlags()

	/**
	 * <p>
	 * Perform backup statistics recording.
	 */

	protected synchronized void recordStatistics()
	{
		try
		{
			// The activity log entry is written first, so it appears even when the statistics
			// store fails.
			logStartBackup();
			String l_BackupSetID = backupSet.getID();
			String l_BackupSetName = backupSet.getName();
			String l_BackupSetType = backupSet.getType();
			String l_DestinationID = destination.getID();
			String l_DestinationName = destination.getName();
			String l_DestinationType = destination.getDisplayType();
			// The start time of the new record, not the current clock, becomes the destination's
			// last backup time.
			JobRecord l_JobRecord = statisticsStore.startRecord(l_BackupSetID, l_BackupSetName, l_BackupSetType, locale, l_DestinationID, //
					l_DestinationName, l_DestinationType);
			long l_Time = l_JobRecord.getStartTime();
			statisticsStore.saveLastBackupTime(DateUtil.formatDate(new Date(l_Time)), destination);
		}
		catch (Exception e)
		{
			// Any Exception is printed and swallowed, so a failure in the statistics store does
			// not stop the backup.
			e.printStackTrace();
		}
	} // FileDestinationBackupJob::recordStatistics()

	/**
	 * <p>
	 * Record the backup status
	 */

	protected synchronized void recordBackupEnd()
	{
		try
		{
			String l_BackupSetID = backupSet.getID();
			String l_BackupSetName = backupSet.getName();
			String l_BackupSetType = backupSet.getType();
			String l_DestinationID = destination.getID();
			String l_DestinationName = destination.getName();
			String l_DestinationType = destination.getDisplayType();
			Date current = new Date();
			// A single Date is used for both the end record and the last backup time, so the two
			// values match.
			JobStatus l_JobStatus = getBackupResult().status;
			statisticsStore.endRecord(l_BackupSetID, l_BackupSetName, l_BackupSetType, locale, current.getTime(), l_JobStatus, l_DestinationID, //
					l_DestinationName, l_DestinationType);
			statisticsStore.saveLastBackupTime(DateUtil.formatDate(current), destination);
		}
		catch (IOException e)
		{
			// Only IOException is caught here, but logEndBackup runs in the finally block in every
			// case.
			e.printStackTrace();
		}
		finally
		{
			logEndBackup();
		}
	} // FileDestinationBackupJob::recordBackupEnd()

	@Override
	protected StatisticsStore getStatisticsStore()
	{
		return statisticsStore;
	}

	protected boolean canRunRetention()
	{
		try
		{
			// Any Throwable from the migration check, not only a failed check, makes retention
			// skip.
			server.checkDataMigration(backupSet, destination, true);
			return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	@Override
	protected void runRetentionPolicy() throws RetentionException
	{
		// Retention is skipped when there is no server and for any job that is not the main job.
		if (server == null || !sessionState.isMainJob())
		{
			return;
		}

		// skip retention policy while data migration is not completed
		if (!canRunRetention())
		{
			if (eventSource != null)
			{
				String l_Msg = MessageBundle.instance.getMessage("SKIP_RETENTION_POLICY_BECAUSE_DATA_MIGRATION_NOT_COMPLETED", server.getLanguage());
				NameValue l_Result = new NameValue();
				l_Result.key = l_Msg;
				l_Result.text = "";
				l_Result.code = -1;
				eventSource.fireLogBackupEvent(l_Result);
				eventSource.fireLogEvent(l_Msg);
			}
			return;
		}

		if (eventSource != null)
		{
			String l_Msg = MessageBundle.instance.getMessage("BS_START_RETENTION_POLICY", server.getLanguage());
			NameValue l_Result = new NameValue();
			l_Result.key = l_Msg;
			l_Result.text = "";
			l_Result.code = -1;
			eventSource.fireLogBackupEvent(l_Result);
		}

		// A new policy is created on each run. It receives the set's accessibility, the shared
		// filter and the current task.
		retentionPolicy = server.createRetentionPolicy();
		boolean l_IsDestinationAccessible = server.isAccessible(backupSet);
		retentionPolicy.apply(server, backupSet, destination, l_IsDestinationAccessible, null, logListener, true, backupContext, backupFilter);

		if (eventSource != null)
		{
			String l_Msg = MessageBundle.instance.getMessage("BS_END_RETENTION_POLICY", server.getLanguage());
			NameValue l_Result = new NameValue();
			l_Result.key = l_Msg;
			l_Result.text = "";
			l_Result.code = -1;
			eventSource.fireLogBackupEvent(l_Result);
		}
	} // FileDestinationBackupJob::runRetentionPolicy()

	@Override
	protected void logMessage(Object obj)
	{
		eventSource.fireInfoEvent(obj);
	}

	@Override
	protected void logWarning(Object obj)
	{
		eventSource.fireWarnEvent(obj);
	}

	@Override
	protected void logError(Object obj)
	{
		eventSource.fireErrorEvent(obj);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Execution
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Executes the destination backup and always cleans up the shared session state afterwards
	 */

	@Override
	public void executeBackup() throws ArchiveException, ReadException, WriteException, StateException, IOException, InterruptedException, InvalidAlgorithmParameterException
	{
		try
		{
			super.executeBackup();
		}
		finally
		{
			cleanUpSession();
		}
	} // FileDestinationBackupJob::executeBackup()

	/**
	 * <p>
	 * Remove this destination from the shared session state.
	 */

	protected void cleanUpSession()
	{
		synchronized (sessionState)
		{
			String l_DestID = destination.getID();

			// All five per-destination entries are cleared under the same lock that the
			// first-and-last checks use.
			sessionState.clearContextEntry(l_DestID);
			sessionState.clearFinishEntry(l_DestID);
			sessionState.clearSessionEntry(l_DestID);
			sessionState.clearFilterEntry(l_DestID);
			sessionState.clearTrackingEntry(l_DestID);
		}
	} // FileDestinationBackupJob::cleanUpSession()

	protected void logStartBackup()
	{
		String l_Msg;
		String l_LogNode;
		// Scheduled runs log under "Services". Manual runs log under "Backup" and add the login
		// name and a description of whether this is the main job.
		if (scheduled)
		{
			// Scheduled backups
			l_Msg = MessageBundle.instance.getMessage("BACKUP_START_SCHEDULE_FILE_DEST", server.getLanguage(), new Object[] { backupSet.getName(), backupSet.getID(), destination.getName(), destination.getID() });
			l_LogNode = "Services";
		}
		else
		{
			// Manual backups
			l_Msg = MessageBundle.instance.getMessage("BACKUP_START_MANUAL_FILE_DEST", server.getLanguage(), new Object[] { backupSet.getName(), backupSet.getID(), //
			destination.getName(), destination.getID(), loginName, SessionNames.describe(sessionState.isMainJob()) });
			l_LogNode = "Backup";
		}

		server.getActivityLog().info("BackupFileCmd.logStartBackupMsg", l_LogNode, l_Msg);
	} // FileDestinationBackupJob::logStartBackup()

	protected void logEndBackup()
	{
		JobStatus l_JobStatus = getBackupResult().status;

		// COMPLETED logs as info, COMPLETED_WITH_ERROR logs as an error with the error summary,
		// and any other status logs as a warning.
		if (JobStatus.COMPLETED == l_JobStatus)
		{
			String l_Msg;
			String l_LogNode;
			if (scheduled)
			{
				// Scheduled backups
				l_Msg = MessageBundle.instance.getMessage("BACKUP_END_SCHEDULE_DEST_SUCCESSFUL", server.getLanguage(), new Object[] { backupSet.getName(), //
				backupSet.getID(), destination.getName(), destination.getID() });
				l_LogNode = "Services";
			}
			else
			{
				// Manual backups
				l_Msg = MessageBundle.instance.getMessage("BACKUP_END_MANUAL_DEST_SUCCESSFUL", server.getLanguage(), new Object[] { backupSet.getName(), //
				backupSet.getID(), destination.getName(), destination.getID(), loginName, SessionNames.describe(sessionState.isMainJob()) });
				l_LogNode = "Backup";
			}
			server.getActivityLog().info("BackupFileCmd.logEndBackupMsg", l_LogNode, l_Msg);
		}
		else if (JobStatus.COMPLETED_WITH_ERROR == l_JobStatus)
		{
			String l_Msg;
			String l_LogNode;
			if (scheduled)
			{
				// Scheduled backups
				l_Msg = MessageBundle.instance.getMessage("BACKUP_END_SCHEDULE_DEST_WITH_ERROR", server.getLanguage(), new Object[] { backupSet.getName(), //
				backupSet.getID(), destination.getName(), destination.getID(), errorSummary });
				l_LogNode = "Services";
			}
			else
			{
				// Manual backups
				l_Msg = MessageBundle.instance.getMessage("BACKUP_END_MANUAL_DEST_WITH_ERROR", server.getLanguage(), new Object[] { backupSet.getName(), //
				backupSet.getID(), destination.getName(), destination.getID(), loginName, SessionNames.describe(sessionState.isMainJob()), errorSummary });
				l_LogNode = "Backup";
			}

			server.getActivityLog().error("BackupFileCmd.logEndBackupMsg", l_LogNode, l_Msg);
		}
		else
		{
			String l_Msg;
			String l_LogNode;
			if (scheduled)
			{
				// Scheduled backups
				l_Msg = MessageBundle.instance.getMessage("BACKUP_END_SCHEDULE_DEST_WITH_WARNING", server.getLanguage(), new Object[] { backupSet.getName(), //
				backupSet.getID(), destination.getName(), destination.getID() });
				l_LogNode = "Services";
			}
			else
			{
				// Manual backups
				l_Msg = MessageBundle.instance.getMessage("BACKUP_END_MANUAL_DEST_WITH_WARNING", server.getLanguage(), new Object[] { backupSet.getName(), //
				backupSet.getID(), destination.getName(), destination.getID(), loginName, SessionNames.describe(sessionState.isMainJob()) });
				l_LogNode = "Backup";
			}

			server.getActivityLog().warn("BackupFileCmd.logEndBackupMsg", l_LogNode, l_Msg);
		}
	} // FileDestinationBackupJob::logEndBackup()

	/**
	 * <p>
	 * Build filter list.
	 * <p>
	 */

	protected void loadFilter() throws AccessException
	{
		synchronized (sessionState)
		{
			// The filter owner builds the filter from the values of all shared filter entries and
			// publishes it. Other jobs reuse the published object, or use none when it is not a
			// BackupFilter.
			if (sessionState.isFilterOwner(destination.getID()))
			{
				ArrayList l_ListOfFilters = new ArrayList();
				ArrayList l_Dispose = (ArrayList) sessionState.getFilterEntries();

				for (Iterator i = l_Dispose.iterator(); i.hasNext();)
				{
					FilterEntry l_Entry = (FilterEntry) i.next();
					l_ListOfFilters.add(l_Entry.getValue());
				}
				backupFilter = server.buildFilter(backupSet, l_ListOfFilters, locale);
				sessionState.setFilter(backupFilter);
			}
			else
			{
				Object filterObj = sessionState.getFilter();
				if (filterObj instanceof BackupFilter)
				{
					backupFilter = (BackupFilter) filterObj;
				}
				else
				{
					backupFilter = null;
				}
			}
		}
	} // FileDestinationBackupJob::loadFilter()

	@Override
	protected void prepareFilter()
	{
		if (backupFilter != null)
		{
			backupFilter.prepare(destination, eventSource);
		}
	} // FileDestinationBackupJob::prepareFilter()

	/**
	 * <p>
	 * Clear the backup filter.
	 */

	@Override
	protected void finalizeFilter()
	{
		synchronized (sessionState)
		{
			// Only the job the state reports as last for filtering clears the shared filter.
			if (sessionState.isLastFilter(destination.getID()))
			{
				if (backupFilter == null)
				{
					// Nothing to do
					return;
				}

				backupFilter.clear(eventSource);
			}
		}
	} // FileDestinationBackupJob::finalizeFilter()

	/**
	 * The unchecked cast to T is erased, so the throwable, checked or not, is thrown as it is. The
	 * RuntimeException return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T
	{
		throw (T) throwable;
	}

} // FileDestinationBackupJob
