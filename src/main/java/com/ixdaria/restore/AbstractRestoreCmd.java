/*
 * Runs one restore job from start to finish and reports on it. run() registers the job's listener,
 * then calls beforeRestore, logStartMessage and execute. Its finally block writes the end logs,
 * releases resources and clears buffers. execute starts a daemon thread on the job, sets up
 * logging, checks access, converts paths and hands the job list to the subclass's restoreJobList.
 * It then always stops the tracker and closes the lazily opened restore database, block pool and
 * temp cache. Subclasses supply createRestoreOp, restoreJobList and releaseResources, and can
 * drive processFileList, which restores files first, then deletes extra files, then finishes
 * directories. The job field holds the shared state: restore set, event sink, counters and
 * location mode.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.microsoft.exchange.mapi.DatabaseNotActiveException;
import com.ixdaria.afc.microsoft.exchange.mapi.DatabaseNotAvailableException;
import com.ixdaria.afc.microsoft.exchange.mapi.MailboxNotAvailableException;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiAbortException;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiSupport;
import com.ixdaria.afc.microsoft.exchange.mapi.PublicFolderNotActiveException;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.TimeUtil;
import com.ixdaria.ani.fsutil.ChildFile;
import com.ixdaria.ani.util.CloseableIterator;
import com.ixdaria.ani.util.SourceItem;
import com.ixdaria.event.LogMessage;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.DeleteTable.FileKey;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public abstract class AbstractRestoreCmd extends BaseRestoreCmd implements RestoreListener
{
	private static final String IPC_DIR = "ipc" + File.separator + "BackupSet";
	protected RestoreOption job;
	protected SessionHelper jobSession;
	/**
	 * Only its values are used: after every createFileRestore call, each BlockDb in this map has
	 * remove() called on it, and a failure there only logs a warning.
	 */
	private HashMap blockDbMap = new HashMap();
	protected ProgressTracker tracker;
	/**
	 * Full source paths whose mailbox or database turned out to be unavailable. Matching is by
	 * string prefix, so once a path is added, every later entry under it is skipped without
	 * another attempt.
	 */
	private ArrayList skippedPaths = new ArrayList();
	protected RestoreReport report;
	/**
	 * Read by savePreviousStatus, which acts only when this name is non-empty and previousJobFiles
	 * holds at least one element.
	 */
	private String previousJobName;
	private ArrayList previousJobFiles;
	/**
	 * Inserted into the end-with-error log message written by logEndMessage.
	 */
	protected String errorSummary;
	protected File componentsFile, writersFile;

	/**
	 * The restore database, block pool and temp cache below are created lazily by their getters
	 * and are closed and set back to null at the end of execute.
	 */
	private CacheDatabaseFile restoreDb;
	private RestoreOptions options;
	private CacheManager blockPool;
	private RandomAccessFileCache tempCache;
	/**
	 * When non-null, these lists are written back into the restore set at the end of execute.
	 */
	private ArrayList savedItems, savedEntries;

	protected RestoreStartResult startResult;

	/**
	 * Kept in a field so that the finally block in run removes the same listener it added, even
	 * though job.restoreListener might change.
	 */
	private EventListener eventListener;



	protected void addListener(EventListener listener)
	{
		job.restoreEvent.addListener(listener);
	}

	protected void removeListener(EventListener listener)
	{
		job.restoreEvent.removeListener(listener);
	}

	/**
	 * Command entry.
	 * <P>
	 * Order of method calls:
	 * <P>
	 * 1. {@link #beforeRestore()}
	 * <P>
	 * 2. {@link #logStartMessage()}
	 * <P>
	 * 3. {@link #execute()}
	 */
	@Override
	public void run()
	{


		// The listener is registered before any step runs, so events from beforeRestore onwards
		// reach it.
		eventListener = job.restoreListener;
		addListener(eventListener);

		try
		{
			beforeRestore();
			appContext.initLog("LogRestore");
			logStartMessage();
			execute();
		}
		catch (AbortException abe)
		{
			// An abort is reported as a warning, not an error, and the end-of-job logging in the
			// finally block still runs.
			String msg = abe.getMessage();
			job.restoreEvent.warn(msg);
			job.restoreEvent.updateStatus(msg, "", -1);
		}
		catch (Throwable t)
		{
			// Any other failure is formatted and reported as an error; it is not rethrown, so run
			// never ends with an exception from the restore itself.
			String msg = ExceptionFormatter.format(t);
			job.restoreEvent.error(msg);
			job.restoreEvent.updateStatus(msg, "", -1);
		}
		finally
		{
			// These steps run even when execute failed. The end logs therefore use whatever status
			// getRestoreStatus reports at that point, and the listener is removed last so it still
			// receives them.
			closeRestoreLog();
			logRestoreEnd();
			logEndMessage();
			releaseResources();
			removeListener(eventListener);

			// Clears the shared buffer pool and asks the JVM to collect garbage and run
			// finalizers, so memory held by the finished job can be returned. Both calls are only
			// requests to the JVM.
			com.ixdaria.afc.io.BufferPool.INSTANCE.clear();

			System.gc();
			System.gc();
			System.gc();

			System.runFinalization();
		}
	}

	/**
	 * Check for restore license (or package).
	 * 
	 * @return true if valid license
	 */
	private boolean checkLicense()
	{
		// checkAccess calls this only when isCloudBacko() is true, so the exception only fires if
		// some other caller reaches it in another mode.
		if (!appContext.isCloudBacko())
		{
			throw new RuntimeException("[RestoreFilesCmd.checkLicense] License checking is required for CloudBacko only.");
		}

		return appContext.checkLicense(job.restoreEvent);
	}

	/**
	 * Check for backup set access.
	 * 
	 * @return true if OK
	 */
	protected boolean checkBackupSetAccess()
	{
		// Perform a backup set checking
		BackupSet backupSet = job.restoreSet.getSelectedBackupSet();
		try
		{
			// Any Throwable from the check, not only checked exceptions, becomes an error event
			// plus a false result, so callers stop quietly instead of unwinding.
			appContext.checkBackupSetAccess(backupSet, job.restoreSet.getAccessKey());
			return true;
		}
		catch (Throwable ex)
		{
			String errMsg = ex.getMessage();
			job.restoreEvent.error(errMsg);
			job.restoreEvent.updateStatus(errMsg, "", -1);
			return false;
		}
	}

	/**
	 * Check for cloud access.
	 * 
	 * @return true if OK
	 */
	private boolean checkCloudAccess()
	{
		BackupSet backupSet = job.restoreSet.getSelectedBackupSet();
		try
		{
			// Failures are handled as in checkBackupSetAccess: the message is reported as an error
			// and false is returned.
			appContext.checkCloudAccess(backupSet);
			return true;
		}
		catch (Throwable ex)
		{
			String errMsg = ex.getMessage();
			job.restoreEvent.error(errMsg);
			job.restoreEvent.updateStatus(errMsg, "", -1);
			return false;
		}
	}

	/**
	 * Perform license and backup set checking.
	 * 
	 * @return true if OK
	 */
	protected boolean checkAccess()
	{
		// Backup set access is always checked first. After that, either the license check or the
		// cloud access check runs, never both. With isCloudBacko() false and offline mode, only
		// the backup set check applies.
		if (!checkBackupSetAccess())
			return false;

		// Check cloud access right if needed
		if (appContext.isCloudBacko())
		{
			if (!checkLicense())
				return false;
		}
		else if (appContext.isOnlineMode())
		{
			if (!checkCloudAccess())
				return false;
		}

		return true;
	}

	/**
	 * prepare restore job, checking whether the job is allow to be run!
	 */
	protected RestoreStartResult prepareRestore(RestoreReporter rr)
	{
		// isRestorable is true when isRunning finds a tracked job running and the product type is
		// supported. On that path the running message is sent and the result is not-started with
		// its second flag true. That flag is false on every other path.
		boolean isRestorable = isRestorable(rr);
		// check if a job is restoring
		if (isRestorable) //return the progress status
		{
			String errorMessage = ProgressTracker.getRunningMessage(appContext.getLocale(), rr.getProductType());
			job.restoreEvent.notifyRunning(errorMessage);
			return new RestoreStartResult(false, true, rr.getProductType());
		}

		// The previous run's status is recorded before the access checks, so it is updated even
		// when access is then denied.
		savePreviousStatus();

		if (!checkAccess())
		{
			return new RestoreStartResult(false, false, rr.getProductType());
		}

		return new RestoreStartResult(true, false, rr.getProductType());
	}

	protected void onPrepare()
	{

	}

	protected void onFinish()
	{

	}

	/**
	 * Execute the restore.
	 * <P>
	 * Order of method calls:
	 * <P>
	 * 1. {@link #initialize()}
	 * <P>
	 * 2. {@link #processRestoreJobs()}
	 * <p>
	 * 3. {@link #restoreJobList(RestoreJobList)}
	 */
	public void execute() throws RestoreJobException, AbortException, IOException, IllegalAccessException, InstantiationException, InterruptedException, SQLException
	{
		// The job itself is run on this thread. It is a daemon so it cannot keep the JVM alive,
		// and it is started before any setup so it is already active when restoring begins.
		Thread monitor = new Thread(job, "RestoreOption");
		monitor.setDaemon(true);
		monitor.start();

		try
		{
			onPrepare();

			try
			{
				// Add backup set context
				SessionHelper.addContext(appContext, job.restoreSet.getBackupSetId());

				prepareLicense();

				initialize();

				try
				{
					// A bad temp directory is reported as an error and execute returns. The nested
					// finally blocks still call onFinish, stopTracker and the close methods.
					TargetValidator.checkTempDir(job.restoreSet.getGeneralPath(), appContext.getLocale());
				}
				catch (Exception e)
				{
					job.restoreEvent.error(e.getMessage());
					return;
				}

				// Prepare restore report and etc
				startResult = prepareRestore(new RestoreReporter());

				// On a not-started result, the tracker is never started and no jobs are processed,
				// but cleanup still runs.
				if (!startResult.started)
				{
					// The error message has already been reported in prepareRestore
					return;
				}

				startTracker();

				ArrayList selectedItems = job.restoreSet.getSelectedItems();
				// With exactly one selected item, its text becomes job.statusText.
				// createFileRestore later passes this to ProgressMonitor.createTarget when it
				// builds target paths.
				if (selectedItems.size() == 1)
				{
					job.statusText = (String) selectedItems.get(0);
				}

				RestoreMode rm = job.getLocation();
				// Applies only when the set type names the Exchange server, MapiSupport accepts
				// the stored version, and the location is original or alternate. If no jobs remain
				// selected after prepareExchange, nothing is restored.
				if ("Microsoft Exchange Server".equals(job.restoreSet.getBackupSetType()) && MapiSupport.isSupported(job.restoreSet.getExchangeVersion()) && (rm.isOriginal() || rm.isAlternate()))
				{
					prepareExchange();

					if (job.restoreSet.getSelectedJobs().size() == 0)
					{
						return;
					}
				}

				processRestoreJobs();

				// Whatever list job.encryptKey holds is what gets restored; a null list is treated
				// as fatal.
				RestoreJobList jobList = job.encryptKey;
				if (jobList == null)
				{
					throw new RuntimeException("[RestoreDestinationCmd.executeJob] RestoreJobListUtil is NULL");
				}

				try
				{
					restoreJobList(jobList);
				}
				finally
				{
					// The list is released and the field cleared even if restoreJobList throws, so
					// a later run cannot reuse it.
					jobList.release();
					job.encryptKey = null;
				}

				job.restoreEvent.setStatusText("");
			}
			finally
			{
				onFinish();
			}
		}
		finally
		{
			// This outer finally runs on every exit from execute, including the early returns.
			// Each close method below catches its own Throwable, so a failure in one does not stop
			// the next.
			stopTracker();
			job.cleanup();
			if (savedItems != null)
			{
				job.restoreSet.setItems(savedItems);
			}
			if (savedEntries != null)
			{
				job.restoreSet.setEntries(savedEntries);
			}

			closeRestoreDb();
			closeBlockPool();
			closeTempCache();
		}
	}

	/**
	 * Return the source path of the entry.
	 */
	protected String getSourcePath(BackupFile cp)
	{
		// Overridable. The default is the entry's source location. A null result makes
		// createFileRestore return null, so the entry is skipped.
		return cp.getSourceLocation();
	}

	/**
	 * Hook for createFileRestore. Returning true puts the target directly in the output directory
	 * under its bare file name.
	 */
	protected boolean shouldSkipFile(String schema, File outputFile)
	{
		return false;
	}

	protected String resolvePath(String path)
	{
		// Used only when shouldSkipFile is true; its result replaces the path passed to
		// createRestoreOp. The default returns null.
		return null;
	}

	protected String getRestoreType()
	{
		// Used as the log category for the start and end messages sent to the application logger.
		return "Restore";
	}

	protected String getLogKey()
	{
		// Passed to logOnlineStart and logOnlineEnd as the key for the online log.
		return "restore";
	}

	protected LogType getLogType()
	{
		// Both this and getStatusType need report to be set before they are called.
		return report.getLogCategory();
	}

	protected StatusType getStatusType()
	{
		return report.getStatusCategory();
	}

	protected boolean isOriginalRestore()
	{
		return job.getLocation().isOriginal();
	}

	protected boolean isRawRestore()
	{
		return job.getLocation().isRaw();
	}

	protected String getRestoreOutputDir(boolean isRaw, boolean isOriginal)
	{
		// Archive mode takes priority over the flags and returns the archive target directory. Raw
		// mode with isOriginal false returns "", because restoreTo starts empty and only the
		// original branch replaces it. Original mode returns the location path, and a null path
		// there throws. If none of these cases applies, it throws.
		if (job.getLocation().isArchive())
		{
			return ((ArchiveLocation) job.getLocation().getArchiveInfo()).getTarget().getDirectory();
		}
		else if (isRaw || isOriginal)
		{
			String restoreTo = "";

			if (isOriginal)
			{
				restoreTo = job.getLocation().getPath();
			}

			if (restoreTo == null)
			{
				throw new RuntimeException("[RestoreFilesCmd.getRestoreFilesOutputDir] RestoreLocation path cannot be NULL.");
			}

			return restoreTo;
		}

		throw new RuntimeException("[RestoreFilesCmd.getRestoreFilesOutputDir] Unknown restore type.");
	}

	/**
	 * Run a restore job.
	 */
	protected void runRestoreOp(ProgressMonitor m) throws AbortException, IOException, InterruptedException
	{
		// Default runs the operation synchronously on the caller's thread; subclasses may override
		// it to schedule the operation instead.
		m.process();
	}

	/**
	 * Save .xml files to a local directory.
	 * 
	 * @param entries all files to be restored
	 */
	private void saveMetadata(Collection entries) throws AbortException, IOException, InterruptedException
	{
		// Find entries with file names which end with "components.xml" and "writers.xml"
		String COMPONENTS_SUFFIX = "components.xml";
		String WRITERS_SUFFIX = "writers.xml";

		File metaDir = job.restoreSet.getTempDir();
		if (!metaDir.exists())
		{
			FileUtil.mkdirs(metaDir, true);
		}

		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			FileEntry entry = (FileEntry) it.next();

			if (entry.getFileName().endsWith(COMPONENTS_SUFFIX))
			{
				ChunkReader reader = ChunkReader.open(job.restoreSet.getStore(), entry);

				componentsFile = new File(metaDir, COMPONENTS_SUFFIX);
				createRestoreOp(reader, componentsFile, "", null, null).process();
			}
			else if (entry.getFileName().endsWith(WRITERS_SUFFIX))
			{
				ChunkReader reader = ChunkReader.open(job.restoreSet.getStore(), entry);

				writersFile = new File(metaDir, WRITERS_SUFFIX);
				createRestoreOp(reader, writersFile, "", null, null).process();
			}

			if ((componentsFile != null) && (writersFile != null))
			{
				break;
			}
		}

		while (!job.isSkipped() && (job.threadPool.getActiveCount() > 0))
		{
			new Idle().sleep(500);
		}

	}

	protected abstract void releaseResources();

	protected boolean isCloudRestore()
	{
		// Decided only by the restore set's runtime class. It controls whether the online start
		// and end logs are written.
		return job.restoreSet instanceof CloudRestoreSet;
	}

	protected void writeLogReport()
	{
		// Writes the file count, the progress and the status records for the current job in that
		// order, then the daily report for the destination.
		try
		{
			String bId = job.restoreSet.getBackupSetId();
			String bsTo = job.restoreSet.getBackupSetName();
			String type = job.restoreSet.getBackupSetType();

			Date date = new Date();

			String destId = job.restoreSet.getDestinationId();
			AbstractDestination dest = job.restoreSet.getSelectedBackupSet().getDestinationSettings().getDestination(destId);
			String destName = dest.getName();
			String destType = dest.getDisplayType();

			long totalFiles = job.progressCounter.getTotalCount();
			long completedFiles = job.progressCounter.getDoneCount();
			BackupStatus completedStatus = getRestoreStatus().status;
			long jobStartTime = date.getTime();
			// 1. Write the number of files in job
			report.writeFileCount(bId, bsTo, type, job.fileSetName, totalFiles, completedFiles, destId, destName, destType, getLogType());

			// 2. Write the current restore progress of the current job
			report.writeProgress(bId, bsTo, type, job.fileSetName, destId, destName, destType, completedFiles, completedFiles, getRestoreType());

			// 3. Write the restore status of the current job
			report.writeStatus(bId, bsTo, type, job.fileSetName, jobStartTime, completedStatus, destId, destName, destType, getLogType(), getStatusType());

			// Write Daily Report
			String reportDate = TimeUtil.formatDate(date);
			report.writeDailyReport(reportDate, dest);
		}
		catch (IOException e)
		{

			e.printStackTrace();
		}
	}

	protected Map createSortedMap()
	{
		// A TreeMap, so entries come out in key order. It is passed to logOnlineStart, and
		// subclasses may supply a different map.
		return new TreeMap();
	}

	protected void initialize() throws RestoreJobException
	{
		// Reset text showing the current file being restored
		job.restoreEvent.setCurrentFile("");

		setupRestore();

		logRestoreStart();

		logClientVersion(job.restoreSet.getSelectedBackupSet().getClientVersion());

		// The online start log is written only in online mode and not for a cloud restore set.
		// closeRestoreLog uses the same condition for the matching end log.
		if (appContext.isOnlineMode())
		{
			if (!isCloudRestore())
			{
				logStart();
			}
		}
	}

	protected void closeRestoreLog()
	{
		if (appContext.isOnlineMode() && !isCloudRestore())
		{
			logEnd();
		}
	}

	protected void logStart()
	{
		// Each call gets a new log key, and the localized failure text is handed to logOnlineStart
		// along with this command.
		String logKey = TimeUtil.newLogKey();

		String defaultOnlineLogMsg = MessageBundle.INSTANCE.getMessage("LOG_START_RESTORE_FAILED_MSG", appContext.getLocale());
		BaseRestoreCmd.logOnlineStart(appContext, getLogKey(), job.restoreSet.getBackupSetId(), job.restoreSet.getDestinationId(), job.fileSetName, logKey, appContext.getAccount().getLoginName(), createSortedMap(), job.restoreEvent,
				this, defaultOnlineLogMsg);
	}

	protected void logEnd()
	{
		try
		{
			String logKey = TimeUtil.newLogKey();

			// Get end job info string based on current status
			String endJobInfo = getRestoreStatus().getEndInfo();

			String defaultOnlineLogMsg = MessageBundle.INSTANCE.getMessage("LOG_END_RESTORE_FAILED_MSG", appContext.getLocale());
			BaseRestoreCmd.logOnlineEnd(appContext, getLogKey(), job.restoreSet.getBackupSetId(), job.restoreSet.getDestinationId(), job.fileSetName, logKey, appContext.getAccount().getLoginName(), endJobInfo,
					job.progressCounter.getDoneCount(), job.progressCounter.getFailedCount(), (int) job.progressCounter.getTotalCount(), job.restoreEvent, this, defaultOnlineLogMsg);
		}
		catch (Throwable t)
		{
			String defaultOnlineLogMsg = MessageBundle.INSTANCE.getMessage("LOG_END_RESTORE_FAILED_MSG", appContext.getLocale());
			job.restoreEvent.errorMessage(
					new LogMessage(MessageBundle.INSTANCE.getMessage("MSG_WITH_REASON", appContext.getLocale(), new Object[] { defaultOnlineLogMsg, t.getMessage() }), true, true));
		}
	}

	protected void logRestoreStart()
	{
		// The same start message goes to the session log, the log entry and the status line. The
		// detail goes to the report.
		String startMsg = buildStartMessage();

		job.restoreEvent.infoMessage(new LogMessage(startMsg, true, false)); // log to session
		job.restoreEvent.reportMessage(new LogMessage(buildStartDetail(), true, false));

		logStartEntry(startMsg);

		job.restoreEvent.updateStatus(startMsg, "", -1);
	}

	protected void logStartEntry(String startMsg)
	{
		// The start entry carries zero counts; it only marks the start, and the selected items are
		// logged right after it.
		LogEntry2 entry = new LogEntry2("start");
		entry.setSummary(startMsg, 0, 0, 0);
		entry.setTotals(0, 0);

		job.restoreEvent.infoMessage(new LogMessage(entry, false, true));

		// log selected file and parameter
		logSelectedItems();
	}

	protected void logRestoreEnd()
	{
		RestoreStatus rs = getRestoreStatus();
		String endMsg = rs.getMessage();

		// Severity follows the final status: COMPLETED logs info, COMPLETED_WITH_ERROR logs error,
		// and any other status logs a warning. The status line is then set to 100.
		if (rs.status == BackupStatus.COMPLETED)
		{
			job.restoreEvent.infoMessage(new LogMessage(endMsg, true, false));
		}
		else if (rs.status == BackupStatus.COMPLETED_WITH_ERROR)
		{
			job.restoreEvent.errorMessage(new LogMessage(endMsg, true, false));
		}
		else
		{
			job.restoreEvent.warnMessage(new LogMessage(endMsg, true, false));
		}

		// log session log
		logEndDetails(rs);

		job.restoreEvent.updateStatus(endMsg, "", 100);
	}

	protected void logEndDetails(RestoreStatus rs)
	{
		// Like the start entry, the end entry carries zero counts and holds only the end info
		// text.
		LogEntry2 entry = new LogEntry2("end");
		entry.setSummary(rs.getEndInfo(), 0, 0, 0);
		entry.setTotals(0, 0);

		job.restoreEvent.infoMessage(new LogMessage(entry, false, true));
	}

	protected void logSelectedItems()
	{
		StringBuilder sb = new StringBuilder();

		//Job, source, filter and destination
		ArrayList selectedJobs = job.restoreSet.getSelectedSources();
		ArrayList deselectedJobs = job.restoreSet.getDeselectedSources();
		FileSystemInfo filter = job.fileSystem;
		RestoreMode rm = job.getLocation();
		// Each part is sent as its own report line. "ALL" is written when the job shows all items;
		// otherwise the job name is written.
		sb.append("Selected job: ");
		sb.append((job.isShowAll()) ? "ALL" : job.restoreSet.getJobName());

		job.restoreEvent.reportMessage(new LogMessage(sb.toString(), true, false));

		if (selectedJobs.size() > 0)
		{
			sb = new StringBuilder();

			sb.append("Selected source: ");

			// Paths are bracketed and joined with no separator; for example, two sources /a and /b
			// give "Selected source: [/a][/b]".
			for (Iterator it = selectedJobs.iterator(); it.hasNext();)
			{
				sb.append("[" + ((FileEntry) it.next()).getFullPath() + "]");
			}

			job.restoreEvent.reportMessage(new LogMessage(sb.toString(), true, false));
		}
		if (deselectedJobs.size() > 0)
		{
			sb = new StringBuilder();

			sb.append("Deselected source: ");

			for (Iterator it = deselectedJobs.iterator(); it.hasNext();)
			{
				sb.append("[" + ((FileEntry) it.next()).getFullPath() + "]");
			}

			job.restoreEvent.reportMessage(new LogMessage(sb.toString(), true, false));
		}

		if (filter != null)
		{
			sb = new StringBuilder();

			sb.append("Filter: ");
			sb.append(filter);

			job.restoreEvent.reportMessage(new LogMessage(sb.toString(), true, false));
		}

		// The Info line, with the job flags and the location, is written only when a location mode
		// is set.
		if (rm != null)
		{
			sb = new StringBuilder();

			sb.append("Info: [");
			sb.append("followLink=" + job.skipExisting);
			sb.append(" marshalTargetPath=" + job.forceRestore);
			sb.append(" deleteForSync=" + job.overwriteExisting);
			sb.append(" skipFaultKey=" + job.cancelled);
			sb.append(" verifyDeltaFileChecksum=" + job.skipUnchanged);
			sb.append(" ignoreSegmentInfoCorruptedData=" + job.skipOnError);
			sb.append(" restorePermission=" + job.dryRun);
			sb.append(" ");
			sb.append(job.getLocation());
			sb.append("]");

			job.restoreEvent.reportMessage(new LogMessage(sb.toString(), true, false));
		}
	}

	protected abstract ProgressMonitor createRestoreOp(ChunkReader pReader, File outputName, String sourcePath, BlockDb pBlock,
			BlockDb dBlock) throws CloudAccessException;

	protected void beforeRestore()
	{

	}

	protected void startTracker()
	{

		tracker.start();
	}

	protected void stopTracker()
	{

		tracker.stopTracking();
	}

	protected boolean isRestorable(RestoreReporter rr)
	{

		// True means a restore is already running for a supported type, which makes prepareRestore
		// refuse to start.
		return isRunning(tracker, rr) && isSupportedType(rr.getProductType());
	}

	protected boolean isSupportedType(String productType)
	{
		// Only the product type "CDP" is unsupported; any other value, including null, passes.
		return !"CDP".equals(productType);
	}

	private String getDebugDir()
	{
		// Directory under the home dir where createFileRestore writes .perms files when
		// DebugFlags.enabled is set.
		return job.restoreSet.getHomeDir() + File.separator + "debug-restorePermission";
	}

	protected void scanRoot()
	{
		// processFileList calls this only for some temp-location restores. DirectoryScanner is
		// handed this command while FileUtil walks the working directory.
		scanDirectory(job.restoreSet.getWorkingDir());
	}
	
	protected void scanDirectory(File f)
	{
		FileUtil.traverse(f, new DirectoryScanner(this));
	}

	protected void prepareExchange()
	{

	}

	private boolean isSkippedPrefix(String fpath)
	{
		// This is a plain string prefix test, not a path test. With "/mail/box1" skipped, both
		// "/mail/box1/inbox" and "/mail/box10" are skipped.
		for (Iterator it = skippedPaths.iterator(); it.hasNext();)
		{
			String prefix = (String) it.next();
			if (fpath.startsWith(prefix))
			{
				return true;
			}
		}
		return false;

	}

	private void savePreviousStatus()
	{
		// Update the restore status of the previous run if there is one recorded
		if (previousJobName != null && previousJobName.length() > 0 && previousJobFiles != null && previousJobFiles.size() > 0)
		{
			try
			{
				report.updatePreviousStatus(job.restoreSet.getBackupSetId(), previousJobName, previousJobFiles, getLogType(), getStatusType());
			}
			catch (IOException ioe)
			{
				String defaultErrMsg = MessageBundle.INSTANCE.getMessage("FAILED_TO_SET_PREVIOUS_RESTORE_JOB_STATUS", appContext.getLocale(), new Object[] { ioe.getMessage() });
				appContext.getLogger().logError("RestoreFilesCmd.executeJob", "Report", defaultErrMsg);
			}
		}
	}

	private void validateDestination(AbstractDestination dest)
	{
		try
		{
			// An invalid cloud access setting only adds a warning detail that points to the backup
			// set settings page. The restore is not stopped.
			dest.validateCloudAccessInfo(appContext.getLocale());
		}
		catch (CloudAccessException cae)
		{
			// add hyperlink to cloud info token
			job.restoreEvent.warnDetail(new StringBuilder(cae.getMessage()).append(' ').append(
					MessageBundle.INSTANCE.getMessage("VISIT_BSET_SETTINGS_PAGE", appContext.getLocale())).append(' ').append(
							MessageBundle.INSTANCE.getMessage("SOURCE_TOKEN", dest.getName())));
		}
	}

	private void validateCloudFileSet(BackupSet backupSet)
	{
		// only validate cloud file backupset
		String bsType = backupSet.getType();
		// Only "Cloud File" sets with a cloud file destination are checked. Failures only warn,
		// naming the backup set in the message.
		if (!"Cloud File".equals(bsType))
			return;

		AbstractDestination dest = backupSet.getCloudFileDestination();
		// no destination available, no need to validate
		if (dest == null)
			return;

		try
		{
			dest.validateCloudAccessInfo(appContext.getLocale());
		}
		catch (CloudAccessException cae)
		{
			// add hyperlink to cloud info token
			job.restoreEvent.warnDetail(new StringBuilder(cae.getMessage()).append(' ').append(
					MessageBundle.INSTANCE.getMessage("VISIT_BSET_SETTINGS_PAGE", appContext.getLocale())).append(' ').append(
							MessageBundle.INSTANCE.getMessage("DESTINATION_TOKEN", appContext.getLocale(), new Object[] { backupSet.getName() })));
		}
	}

	protected void logStartMessage()
	{
		// Logs the start message to the application logger first, and only then checks the
		// destination and the cloud file settings. Warnings from those checks follow the start
		// line.
		String logCatalog = getRestoreType();

		String backupSetId = job.restoreSet.getBackupSetId();
		String backupSetName = job.restoreSet.getBackupSetName();
		String backupSetType = job.restoreSet.getBackupSetType();

		String destId = job.restoreSet.getDestinationId();
		BackupSet backupSet = job.restoreSet.getSelectedBackupSet();
		AbstractDestination dest = backupSet.getDestinationSettings().getDestination(destId);
		String destName = dest.getName();

		String message = getStartMessage(backupSetName, backupSetId, backupSetType, destName, destId);

		appContext.getLogger().logInfo("RestoreFileCmd.logStartRestoreMsg", logCatalog, message);

		validateDestination(dest);

		validateCloudFileSet(backupSet);
	}

	protected String getStartMessage(String backupSetName, String backupSetId, String backupSetType, String destName, String destId)
	{
		// The message format depends on the backup set type. Any type other than the two named
		// ones uses the file message.
		if ("Cloud File".equals(backupSetType))
		{
			return getCloudFileStartMsg(backupSetName, backupSetId, destName, destId);
		}
		else if ("Office 365 Exchange Online".equals(backupSetType))
		{
			return getOffice365StartMsg(backupSetName, backupSetId, destName, destId);
		}
		else
		{
			return getFileStartMsg(backupSetName, backupSetId, destName, destId);
		}
	}

	private String getCloudFileStartMsg(String backupSetName, String backupSetId, String destName, String destId)
	{
		RestoreMode rm = job.getLocation();

		// The source label is built from the set's cloud source type and the location path. The
		// raw and alternate messages use it; the original message uses the lowercase "LOCATION"
		// text instead.
		String srctype = job.getBackupSet().getCloudFileSourceType();
		String locPath = rm.getPath();
		srctype = CloudManager.getSourceLabel(srctype, locPath);

		if (rm.isRaw())
		{
			// restore copy

			return MessageBundle.INSTANCE.getMessage("RESTORE_START_RAW", appContext.getLocale(),
					new Object[] { backupSetName, backupSetId, destName, destId, srctype });
		}
		else if (rm.isAlternate())
		{
			// restore as

			return MessageBundle.INSTANCE.getMessage("RESTORE_START_ALT", appContext.getLocale(),
					new Object[] { backupSetName, backupSetId, destName, destId, srctype });
		}
		else if (rm.isOriginal())
		{
			// restore

			return MessageBundle.INSTANCE.getMessage("RESTORE_START_ORI", appContext.getLocale(),
					new Object[] { backupSetName, backupSetId, destName, destId, MessageBundle.INSTANCE.getMessage("LOCATION").toLowerCase() });
		}
		else
		{
			throw new RuntimeException("[RestoreFileCmd.getCloudFileRestoreStartMsg] Unknown restore type.");
		}
	}

	private String getOffice365StartMsg(String backupSetName, String backupSetId, String destName, String destId)
	{
		RestoreMode rm = job.getLocation();

		// Unlike the other two builders, this one also accepts archive mode. The raw and alternate
		// messages describe the location path through SourceItem.
		if (rm.isRaw())
		{
			// restore copy
			return MessageBundle
					.INSTANCE.getMessage("RESTORE_START_RAW", appContext.getLocale(),
							new Object[] { backupSetName, backupSetId, destName, destId,
									SourceItem.describe(rm.getPath(), "", appContext.getLocale()) });
		}
		else if (rm.isAlternate())
		{
			// restore as
			return MessageBundle
					.INSTANCE.getMessage("RESTORE_START_ALT", appContext.getLocale(),
							new Object[] { backupSetName, backupSetId, destName, destId,
									SourceItem.describe(rm.getPath(), "", appContext.getLocale()) });
		}
		else if (rm.isOriginal())
		{
			// restore
			return MessageBundle
					.INSTANCE.getMessage("RESTORE_START_ORI", appContext.getLocale(),
							new Object[] { backupSetName, backupSetId, destName, destId,
									MessageBundle.INSTANCE.getMessage("LOCATION").toLowerCase() });
		}
		else if (rm.isArchive())
		{
			// archive
			return MessageBundle
					.INSTANCE.getMessage("RESTORE_START_ARCHIVE", appContext.getLocale(),
							new Object[] { backupSetName, backupSetId, destName, destId,
									MessageBundle.INSTANCE.getMessage("LOCATION").toLowerCase() });
		}
		else
		{
			throw new RuntimeException("[RestoreFileCmd.getOffice365ExchangeOnlineRestoreStartMsg] Unknown restore type.");
		}
	}

	private String getFileStartMsg(String backupSetName, String backupSetId, String destName, String destId)
	{
		RestoreMode rm = job.getLocation();

		// Raw and alternate share one message that includes the location path. The original
		// message has no path. Both list the same four job flags.
		if (rm.isAlternate() || rm.isRaw())
		{
			return MessageBundle
					.INSTANCE.getMessage("RESTORE_START_ALT_LOCATION", appContext.getLocale(),
							new Object[] { backupSetName, backupSetId, destName, destId, rm.getPath(), BooleanFormat.toText(job.dryRun), BooleanFormat.toText(job.overwriteExisting),
									BooleanFormat.toText(job.skipExisting), BooleanFormat.toText(job.forceRestore) });
		}
		else if (rm.isOriginal())
		{
			return MessageBundle
					.INSTANCE.getMessage("RESTORE_START_ORI_LOCATION", appContext.getLocale(),
							new Object[] { backupSetName, backupSetId, destName, destId, BooleanFormat.toText(job.dryRun), BooleanFormat.toText(job.overwriteExisting),
									BooleanFormat.toText(job.skipExisting), BooleanFormat.toText(job.forceRestore) });
		}
		else
		{
			throw new RuntimeException("[RestoreFileCmd.getFileRestoreStartMsg] Unknown restore type.");
		}
	}

	protected void logEndMessage()
	{
		String logCatalog = getRestoreType();

		RestoreStatus rs = getRestoreStatus();

		String backupSetId = job.restoreSet.getBackupSetId();
		String backupSetName = job.restoreSet.getBackupSetName();

		String destId = job.restoreSet.getDestinationId();
		AbstractDestination dest = job.restoreSet.getSelectedBackupSet().getDestinationSettings().getDestination(destId);
		String destName = dest.getName();

		// Picks the same severity as logRestoreEnd; only the error case includes errorSummary.
		if (rs.status == BackupStatus.COMPLETED)
		{
			String defaultErrMsg = MessageBundle.INSTANCE.getMessage("RESTORE_END_SUCCESSFUL", appContext.getLocale(),
					new Object[] { backupSetName, backupSetId, destName, destId });

			appContext.getLogger().logInfo("RestoreFileCmd.logEndRestoreMsg", logCatalog, defaultErrMsg);
		}
		else if (rs.status == BackupStatus.COMPLETED_WITH_ERROR)
		{
			String defaultErrMsg = MessageBundle.INSTANCE.getMessage("RESTORE_END_WITH_ERROR", appContext.getLocale(),
					new Object[] { backupSetName, backupSetId, destName, destId, errorSummary });

			appContext.getLogger().logError("RestoreFileCmd.logEndRestoreMsg", logCatalog, defaultErrMsg);
		}
		else
		{
			String defaultErrMsg = MessageBundle.INSTANCE.getMessage("RESTORE_END_WITH_WARNING",
					new Object[] { backupSetName, backupSetId, destName, destId });

			appContext.getLogger().logWarning("RestoreFileCmd.logEndRestoreMsg", logCatalog, defaultErrMsg);
		}
	}

	/**
	 * Clear the text on GUI reporting restoring progress.
	 */
	@Override
	public void clearProgress()
	{
		final String EMPTY_STRING = "";

		// Each progress method checks for a missing event sink and does nothing when it is null.
		if (job.restoreEvent != null)
		{
			job.restoreEvent.setProgressText(EMPTY_STRING);
		}
	}

	/**
	 * Set and display the current restoring progress.
	 */
	@Override
	protected void setProgress(long progress)
	{
		if (job.restoreEvent != null)
		{
			job.restoreEvent.setProgress(progress);
		}
	}

	/**
	 * Report restore status.
	 */
	@Override
	protected void logStatusMessage()
	{
		if (job.restoreEvent != null)
		{
			job.restoreEvent.report(buildStatusMessage());
		}
	}

	/**
	 * Report source status.
	 */
	@Override
	protected void logSourceStatus()
	{
		// Reports only when sourceStatusEnabled is set and the status for the general path is not
		// null.
		if (sourceStatusEnabled && (job.restoreEvent != null))
		{
			String st = getSourceStatus(job.restoreSet.getGeneralPath());

			if (st != null)
				job.restoreEvent.report(st);
		}
	}

	protected void processRestoreJobs()
	{
		prepareRestoreJob(job);
	}

	protected void prepareRestoreJob(RestoreOption rj)
	{
		// update general path, for auto path conversion
		String newGeneralPath = convertPath(rj.restoreSet.getGeneralPath());
		rj.restoreSet.setGeneralPath(newGeneralPath);

		if ("FILE".equals(rj.restoreSet.getBackupSetType()))
		{
			RestoreMode rm = rj.getLocation();

			if (rm != null)
			{
				String path = rm.getPath();

				if ((path != null) && (!"".equals(path)))
				{
					rm.setPath(convertPath(path));
				}
			}
		}
	}

	private CacheDatabaseFile getRestoreDb()
	{
		// The database file "restoresqlite.tmp" in the temp dir is opened on first use.
		// processFileList's directory cache and every RestoreContext share it.
		if (restoreDb == null)
		{
			restoreDb = CacheDatabaseFile.open(new File(job.restoreSet.getTempDir(), "restoresqlite.tmp"));
		}

		return restoreDb;
	}

	private void closeRestoreDb()
	{
		try
		{
			if (restoreDb != null)
			{
				// The field is reset after closing, so a second call does nothing. Errors are
				// printed rather than thrown so that the remaining cleanup still runs.
				restoreDb.close();
				restoreDb = null;
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	private RestoreOptions getOptions()
	{
		if (options == null)
		{
			// Built once from this command. createFileRestore and processFileList read it through
			// this getter.
			options = new RestoreOptions(this);
		}

		return options;
	}

	/**
	 * Create and return a new restore context.
	 */
	protected RestoreContext createRestoreTask()
	{
		// Because the cache and the pool are kept in fields, the size argument only matters on the
		// first call; later tasks share the same objects.
		RandomAccessFileCache dataFileCache = getTempCache(2500);

		return new RestoreContext(job, getRestoreDb(), dataFileCache, getBlockPool(2500));
	}

	protected CacheManager createBlockPool(int maxSize)
	{
		File dir = job.restoreSet.getWorkingDir();
		// Overridable. The default pool lives in the working directory and is given a
		// PercentDiskCheck with the values shown.
		PercentDiskCheck pdc = new PercentDiskCheck(75, 55);
		return new RestoreBlockPool(this, dir, maxSize, pdc);
	}

	private CacheManager getBlockPool(int maxSize)
	{

		// maxSize is used only when the pool is first created; later calls return the existing
		// pool whatever size they ask for.
		if (blockPool == null)
		{
			blockPool = createBlockPool(maxSize);
		}

		return blockPool;
	}

	private void closeBlockPool()
	{
		try
		{
			if (blockPool != null)
			{
				blockPool.close();
				blockPool = null;
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	private RandomAccessFileCache getTempCache(int maxLoad)
	{
		if (tempCache == null)
		{
			// As with the block pool, maxLoad takes effect only on first creation.
			tempCache = new RandomAccessFileCache(maxLoad, true);
		}

		return tempCache;
	}

	private void closeTempCache()
	{
		try
		{
			if (tempCache != null)
			{
				tempCache.closeAll();
				tempCache = null;
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	protected abstract void restoreJobList(RestoreJobList jobList) throws 
	RestoreJobException, AbortException, 
	IOException, IllegalAccessException, 
	InstantiationException, InterruptedException, SQLException;

	/**
	 * Restore files based on the fileIterator.
	 */
	protected void processFileList(RestoreJobList jobList, FileIterator2 fileIterator, AbstractRestoreFileSet fileSet)
			throws RestoreJobException, AbortException, IOException, IllegalAccessException, InstantiationException, InterruptedException, SQLException
	{
		// Records each directory already restored, in a table inside the restore database. The
		// finally block drops the table, so it lasts only for this call.
		RestoreCache dirCache = new RestoreCache(getRestoreDb(), DirRecord.class, true, 0);

		try
		{
			RestoreMode rm = job.getLocation();
			String type = job.restoreSet.getBackupSetType();
			// A database-level Exchange restore to the original or an alternate location first
			// reports one synthetic entry named after the job through onEntryDone.
			if ("Microsoft Exchange Server".equals(type) && !job.restoreSet.isMailboxLevel() && (rm.isOriginal() || rm.isAlternate()))
			{
				onEntryDone(job.restoreSet.getRestoreData().createEntry(job.restoreSet.getJobName(), "", "", "FILE", "", ""));
			}

			while (fileIterator.hasNextEntry())
			{
				// The stop flag is checked before each entry, so a stop takes effect between
				// entries, not in the middle of one.
				if (isStopped())
				{
					break;
				}

				BackupFile entry = (BackupFile) fileIterator.nextEntry();

				try
				{
					// A directory is restored once, with the flag set to true, and then cached, so
					// repeats from the iterator are skipped. Files go to the file set, and
					// directories get a second pass after the loop.
					if (entry.isDirectory())
					{
						DirRecord record = new DirRecord(entry);
						if (dirCache.find(record) == null)
						{
							restoreEntry(entry, true);
							dirCache.put(record);
						}
					}
					else
					{
						restoreFile(fileSet, entry);
					}

					onEntryDone(entry);
				}
				catch (AbortException ae)
				{

				}
				catch (Throwable t)
				{
					// catch other exception, continue to next file instead of abort the entire job.
					String msg = ExceptionFormatter.format(t, true);
					job.restoreEvent.error(msg);
					job.restoreEvent.updateStatus(msg, "", -1);
				}
			}

			// Waits for the file set to go idle before the hooks and the extra-file deletion run,
			// so they see the state after the file work has finished.
			fileSet.waitForIdle();
			
			onFilesRestored();

			afterRestore();

			deleteExtraFiles(jobList);

			// restore the directories

			CloseableIterator it = dirCache.list();
			try
			{
				while (it.hasNext())
				{
					if (job.isSkipped()) // check if the job is terminated
					{
						return;
					}

					restoreEntry(new FileEntry((DirRecord) it.next()), false);
				}
			}
			finally
			{
				it.close();
			}
			
			// The working directory is scanned only when the temp location option is on and the
			// set type is one of those listed.
			if (getOptions().useTempLocation && ("Cloud File".equals(type) || "Microsoft Exchange Server".equals(type) || (("Microsoft Exchange Mail".equals(type) || "Microsoft Exchange Mail (MAPI)".equals(type)) && "EWS".equals(job.restoreSet.getMailProtocol())) || "MySQL".equals(type) || "MariaDB".equals(type) || "Office 365 Exchange Online".equals(type) || "ShadowProtect Bare Metal".equals(type)))
			{
				scanRoot();
			}
		}
		finally
		{

			if (dirCache != null)
			{
				dirCache.dropTable();
			}
		}
	}

	protected void restoreEntry(BackupFile entry, boolean isFile) throws RestoreJobException, AbortException, IOException, InterruptedException, SQLException
	{

		// A null operation means the entry was skipped or produced no target, so nothing runs.
		ProgressMonitor restoreOp = buildRestoreOp(entry, isFile);
		if (restoreOp != null)
		{
			runRestoreOp(restoreOp);
		}
	}

	protected void restoreFile(AbstractRestoreFileSet fileSet, BackupFile entry) throws AbortException, IOException, InterruptedException, SQLException
	{
		// The entry is wrapped in a new FileEntry before it is passed to the file set.
		fileSet.restore(new FileEntry(entry));
	}

	protected ProgressMonitor buildRestoreOp(BackupFile entry, boolean isExtractLocation) throws IOException
	{
		return createFileRestore(entry, getSourcePath(entry), isExtractLocation);
	}

	/**
	 * Create file restore based on information in chunk and block table.
	 */
	protected ProgressMonitor createFileRestore(BackupFile backupFile, String fromLocation, boolean isExtractLocation) throws IOException
	{
		// The restore set is refreshed, and the options are read once, at the start of every call.
		job.restoreSet.refresh();

		String type = job.restoreSet.getBackupSetType();

		RestoreOptions options = getOptions();

		boolean convertCloudPath = options.convertCloudPath;

		boolean validateTarget = options.validateTarget;
		boolean useTempLocation = options.useTempLocation;

		String outputLoc = options.outputLocation;

		//When the file is in the List, skip restore
		if (isSkippedPrefix(backupFile.getFullPath()))
			return null;

		// Create debug file if debug mode is on.
		if (DebugFlags.enabled)
		{
			// In debug mode, an entry with permissions gets a .perms text file under the debug
			// dir. Any old file is replaced, and a write failure is only printed.
			if (backupFile.hasPermission())
			{
				String fileDir = ProgressMonitor.buildPath(backupFile.getFullPath(), "", getDebugDir());
				String path = FileUtil.getParent(fileDir);
				File ctrlFileDir = new File(path);
				FileUtil.checkDirectory(ctrlFileDir);

				String datFileStringPath = fileDir + ".perms";
				File datFile = new File(datFileStringPath);
				if (datFile.exists())
					datFile.delete();

				BufferedWriter bw = null;
				try
				{
					bw = new BufferedWriter(new FileWriter(datFile));
					bw.write("Path =" + backupFile.getFullPath() + " Permission =" + backupFile.getPermission() + " Type =" + backupFile.getFileType());
				}
				catch (IOException ex)
				{
					System.out.println("Cannot create debug file \"" + datFile.getAbsolutePath() + "\"");
				}
				finally
				{
					if (bw != null)
						bw.close();
				}
			}
		}

		if (debug)
			System.out.println("[RestoreFilesCmd.restoreFiles]" + backupFile.getSourceLocation());

		try
		{
			String protocol = "";

			// A null source path gives no operation, and the finally block below still runs.
			if (fromLocation == null)
			{
				// no restore is created, return with null
				return null;
			}

			// convert the path for cloud file restore
			if ("Cloud File".equals(type) && convertCloudPath)
			{
				fromLocation = CloudManager.toCloudPath(job.getBackupSet().getCloudFileSourceType(), fromLocation);
			}

			File targetFile = null;

			// Mail sets not using EWS restore into a mail directory under the general path. Only
			// the MAPI type gets a target file there. For the other mail type targetFile stays
			// null, so the method returns null further down.
			if (("Microsoft Exchange Mail".equals(type) || "Microsoft Exchange Mail (MAPI)".equals(type)) && !"EWS".equals(job.restoreSet.getMailProtocol()))
			{
				// restore the mails into a directory under the general path
				File mailDir = new File(job.restoreSet.getGeneralPath(), job.restoreSet.getMailDirName());

				if (!mailDir.exists())
				{
					FileUtil.mkdirs(mailDir, true);
				}

				outputLoc = mailDir.getAbsolutePath();

				// generate output file
				if ("Microsoft Exchange Mail (MAPI)".equals(type))
				{
					String fname = backupFile.getName();

					targetFile = new File(outputLoc, fname);
				}
			}
			else
			{
				// For these database-style types with the temp option, output goes to the temp
				// dir. job.statusText is cleared there, since it is otherwise passed to
				// createTarget.
				if ("Microsoft Exchange Server".equals(type) || "Microsoft SQL Server".equals(type) || "MySQL".equals(type) || "MariaDB".equals(type) || "ShadowProtect Bare Metal".equals(type))
				{
					// restore to the temporary location if required
					if (useTempLocation)
					{
						File temp = job.restoreSet.getTempDir();

						if (!temp.exists())
						{
							FileUtil.mkdirs(temp, true);
						}

						outputLoc = temp.getAbsolutePath();

						job.statusText = "";

					}
				}
				else if ("Cloud File".equals(type) || "Office 365 Exchange Online".equals(type) || (("Microsoft Exchange Mail".equals(type) || "Microsoft Exchange Mail (MAPI)".equals(type)) && "EWS".equals(job.restoreSet.getMailProtocol())))
				{
					File temp = job.restoreSet.getTempDir();

					if (!temp.exists())
					{
						FileUtil.mkdirs(temp, true);
					}
				}

				String filePath = fromLocation;
				if (AppFlags.normalizePaths)
				{
					filePath = FileUtil.normalizePath(fromLocation);
				}

				// When there is no output location and the source path differs from the entry's
				// full path, that source path becomes the target as it is. For example, outputLoc
				// "", fromLocation "/data/x" and full path "/x" give the target /data/x. Otherwise
				// createTarget combines the path, the status text and the output location.
				if ("".equals(outputLoc) && !"".equals(fromLocation) && !backupFile.getFullPath().equals(fromLocation))
				{
					targetFile = new File(filePath);
				}
				else
				{
					targetFile = ProgressMonitor.createTarget(filePath, job.statusText, outputLoc);
				}
			}

			if (targetFile == null)
			{
				return null;
			}

			// The target's absolute path is what gets passed to createRestoreOp as the sourcePath
			// argument.
			protocol = targetFile.getAbsolutePath();

			if (shouldSkipFile(job.backupSetInfo.getSchema(), targetFile))
			{
				targetFile = new File(outputLoc, targetFile.getName());

				protocol = resolvePath(outputLoc);
			}

			BlockDb src = null;
			BlockDb des = null;
			
			// Only "FILE" sets validate the target, and only when the option asks for it.
			if ("FILE".equals(type))
			{
				if (validateTarget)
				{
					TargetValidator.validate(serviceContext, job.restoreSet.getSelectedBackupSet(), targetFile.getPath(), job.restoreEvent);
				}
			}

			FileEntry fe = new FileEntry(backupFile);
			ChunkReader afs = ChunkReader.open(job.restoreSet.getStore(), fe, isExtractLocation);
			return createRestoreOp(afs, targetFile, protocol, des, src);
		}
		catch (Exception e)
		{
			// Four unavailable-database or unavailable-mailbox cases record the full path as a
			// skipped prefix and return null. DatabaseNotAvailableException is reported as a
			// warning and the other three as errors. A MAPI abort is rethrown without logging;
			// anything else is logged through logFailure and rethrown.
			if (e instanceof MailboxNotAvailableException)
			{
				String errorMsg = MessageBundle.INSTANCE.getMessage("MAIL_MAILBOX_NOT_AVAILABLE", appContext.getLocale()) + " - " + e.getMessage();
				skippedPaths.add(backupFile.getFullPath());
				job.restoreEvent.error(errorMsg);
				job.restoreEvent.updateStatus(errorMsg, "", -1);
				return null;
			}
			else if (e instanceof MapiAbortException)
			{
				throw e;
			}
			else if (e instanceof DatabaseNotActiveException)
			{
				String errorMsg = MessageBundle.INSTANCE.getMessage("DATABASE_NOT_ACTIVE", appContext.getLocale(), new Object[] { e.getMessage(), AppFlags.getProductName() });
				skippedPaths.add(backupFile.getFullPath());
				job.restoreEvent.error(errorMsg);
				job.restoreEvent.updateStatus(errorMsg, "", -1);
				return null;
			}
			else if (e instanceof PublicFolderNotActiveException)
			{
				String errorMsg = MessageBundle.INSTANCE.getMessage("PUBLIC_FOLDER_NOT_ACTIVE", appContext.getLocale(), new Object[] { e.getMessage(), AppFlags.getProductName() });
				skippedPaths.add(backupFile.getFullPath());
				job.restoreEvent.error(errorMsg);
				job.restoreEvent.updateStatus(errorMsg, "", -1);
				return null;
			}
			else if (e instanceof DatabaseNotAvailableException)
			{
				String errorMsg = MessageBundle.INSTANCE.getMessage("RESTORE_DATABASE_NOT_AVAILABLE", appContext.getLocale(), new Object[] { e.getMessage() });
				skippedPaths.add(backupFile.getFullPath());
				job.restoreEvent.warn(errorMsg);
				job.restoreEvent.updateStatus(errorMsg, "", -1);
				return null;
			}

			ProgressMonitor.logFailure(e);

			throw e;
		}
		finally
		{
			// Runs after every call, whatever its outcome. A failed remove only logs a warning, so
			// it cannot hide the result or the exception.
			for (Iterator it = blockDbMap.values().iterator(); it.hasNext();)
			{
				BlockDb db = (BlockDb) it.next();
				try
				{
					db.remove();
				}
				catch (BlockDbException bde)
				{
					String errMsg = "[RestoreFilesCmd.restoreFiles] Failed to remove BlockDB for delete sync " + bde.getMessage();
					job.restoreEvent.warn(errMsg);
				}
			}
		}
	}

	/**
	 * For a file backup set restored to its original location with delete-for-sync enabled, deletes the files in the
	 * restored directories that are not in the restore list. It does nothing otherwise.
	 */
	public void deleteExtraFiles(RestoreJobList jobList) throws IllegalAccessException, InstantiationException, SQLException, IOException
	{
		// All three conditions must hold: overwriteExisting is set, the set type is "FILE", and
		// the location is original. Alternate restores log that the step was skipped.
		if (!job.overwriteExisting)
		{
			return;
		}

		// extra file deletion only supported for file backup
		if (!"FILE".equals(job.restoreSet.getBackupSetType()))
		{
			return;
		}

		if (!job.getLocation().isOriginal())
		{
			String log = "Skip delete extra files for alternate restore";

			job.restoreEvent.info(log);
			job.restoreEvent.updateStatus(log, "", -1);

			return;
		}

		DeleteTable util = jobList.getDeleteTable();

		if (util == null)
		{
			// Once the gates pass, a missing delete table is fatal.
			throw new RuntimeException("Failed to run delete extra file. Error = tblUtil2Restore cannot be null");
		}

		CloseableIterator de = util.iterateRecords();
		try
		{
			while (de.hasNext())
			{
				ExtraRecord record = (ExtraRecord) de.next();

				if ("".equals(record.getPath()))
				{
					// not a valid directory
					continue;
				}

				// A record is cleaned only if its directory appears as a directory entry under its
				// parent. For example, "/data/a" is looked up as key (id of "/data", "a", true).
				// Records with an empty path, no parent, a parent that cannot be found, or no such
				// entry are skipped.
				String parentPathString = FileUtil.getParent(record.getPath());

				if ((parentPathString == null) || (parentPathString.length() == 0))
				{
					continue;
				}
				long parentDirId = util.findDirectoryId(parentPathString, null);
				FileKey key = new FileKey(parentDirId, FileUtil.getFileName(record.getPath()), true);

				if ((parentDirId < 0) || (util.findFile(key) == null))
				{
					// parent directory not backed up, nothing can be done here
					continue;
				}

				deleteExtraFile(util, record);
			}
		}
		finally
		{
			de.close();

		}

	}

	private void deleteExtraFile(DeleteTable util, ExtraRecord record) throws SQLException, IOException
	{
		if (util == null)
		{
			return;
		}

		String dir = record.getPath();
		long dirId = record.getId();

		// Lists only the immediate children of the directory. Subdirectories are skipped, so
		// deletion does not recurse.
		com.ixdaria.ani.fsutil.DirIterator it = com.ixdaria.ani.fsutil.DirIterator.open(dir);
		try
		{
			while (it.hasNext())
			{

				ChildFile childFile = (ChildFile) it.next();

				if (childFile.isDirectory())
				{
					continue;
				}

				// Check if the file has been backed up. Delete the file if it has not been backed up.

				FileKey fileKey = new FileKey(dirId, childFile.getName(), childFile.isDirectory());

				// A file is kept when the delete table has a non-directory key for it under this
				// record's id.
				if (util.findFile(fileKey) != null)
				{
					continue;
				}

				File extraFile = new File(childFile.getPath());

				String logExtraFile = MessageBundle.INSTANCE.getMessage("DELETED_EXTRA_FILE", job.getProgressFactory().getLocale(),
						new Object[] { extraFile.getAbsolutePath() });

				// The deletion is logged before it is attempted. A failed delete then adds an
				// error event, and the loop continues.
				job.restoreEvent.info(logExtraFile);
				job.restoreEvent.updateStatus(logExtraFile, "", -1);

				if (!FileUtil.delete(extraFile))
				{
					String deleteErrMsg = MessageBundle.INSTANCE.getMessage("SPACE3UP_DELETE_PROFILE_FAILED", job.getProgressFactory().getLocale(),
							new Object[] { extraFile.getAbsolutePath() });
					job.restoreEvent.error(deleteErrMsg);
				}
			}
		}
		finally
		{
			it.close();
		}
	}
	
	/**
	 * Hook called in processFileList after the files are restored and before the extra files are
	 * deleted.
	 */
	protected void afterRestore()
	{

	}

	/**
	 * Called after each entry restores without throwing, and once for the synthetic Exchange
	 * entry.
	 */
	protected void onEntryDone(BackupFile entry)
	{

	}
	
	/**
	 * Called after the file set goes idle, before afterRestore.
	 */
	protected void onFilesRestored()
	{
		
	}
}
