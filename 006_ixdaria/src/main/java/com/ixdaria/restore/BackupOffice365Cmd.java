/*
 * Runs a Microsoft 365 backup on top of the generic backup command. It revises the selected
 * sources by expanding shortcuts, personal sites, OneDrive and group sites into site-collection
 * URLs, checks each breakdown root for access, and hands per-site, per-user and Teams work to the
 * task manager. A single-thread executor runs the source lookup job and is shut down when
 * runBackup ends. Whether a data synchronization check (DSC) is due is worked out once and cached;
 * finishBackup stamps the check time only for completed runs. backupStatusCache carries per-source
 * access results from the root checks to the per-user command builder.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CloseableIterator;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.core.backup.file.BackupFileException;
import com.ixdaria.obx.core.backup.file.BackupIndexException;
import com.ixdaria.obx.core.backup.file.BackupStorageException;
import com.ixdaria.obx.core.backup.file.BackupUploadException;
import com.ixdaria.obx.core.backup.file.FileBackupManager;
import com.ixdaria.obx.core.backup.file.SourceFileHandler;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;
import com.ixdaria.obx.core.backup.hotUpload.Office365HotUploadSource;
import com.ixdaria.obx.core.backup.hotUpload.Office365StorageTaskManager;
import com.ixdaria.obx.core.backup.hotUpload.StorageTaskManager;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.M365ExcludeFilter;
import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineDestination;
import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineSettings;
import com.ixdaria.obx.cxp.cloud.Statistics;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.obx.cxp.cloud.VirtualDirType;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

/**
 * An backup command for Office 365
 *
 */
public class BackupOffice365Cmd extends BackupCmd implements ProgressReporter, BackupCmdListener, SourceSelector {
	/**
	 * Read once when the class loads; passed to evaluateDsc only through dscIntervalSeconds, and
	 * logged as-is (a missing property prints as "null").
	 */
	static private final String dscIntervalOverride = System.getProperty("Office365.DSCInterval");
	/**
	 * Check interval in seconds. It defaults to 60 when the property is absent, empty or not an
	 * integer: "abc" fails in parseInt, is caught, and gives 60; "120" gives 120; "-5" is accepted
	 * as -5.
	 */
	static private final int dscIntervalSeconds;
	static {
		int defaultValue = 60;
		int interval;
		try {
		    if (dscIntervalOverride == null || "".equals(dscIntervalOverride)) {
                interval = defaultValue;
            } else {
                interval =
                        Integer.parseInt(dscIntervalOverride);
            }
		} catch (Throwable t) {
		    interval = defaultValue;
        }
		dscIntervalSeconds = interval;
	}
	/**
	 * One static list shared by every instance; it is passed to applySourceScope each time a
	 * sub-command's backup set is narrowed.
	 */
	static private final List fallbackList = new FallbackSourceList();

    final static ThreadGroup workerThreadGroup = new ThreadGroup("[BackupOffice365Cmd]");

	/**
	 * Access status per source path, as SourceAccessStatus values. handleBreakDownRoot fills it
	 * for public-folder and user roots, and createUserBackupCmd reads it, so a user already probed
	 * is not checked again. It is a concurrent map so more than one thread can read and write it.
	 */
	private final ConcurrentHashMap backupStatusCache = new ConcurrentHashMap(4, 0.75f, 2);

	/**
	 * Single worker thread built by ThreadFactoryOffice365. It runs the SourceLookupJob from
	 * startSourceLookup and is shut down in runBackup's finally block.
	 */
	private final ExecutorService executor;
	/**
	 * Non-null once startSourceLookup has submitted the lookup job; later calls see it and return
	 * without submitting again.
	 */
	private Future submittedTask;

	/**
	 * Set to true only after the site, user and Teams tasks have all been awaited; volatile so
	 * other threads see the change.
	 */
	volatile boolean breakDownComplete = false;
	/**
	 * doBackupWithBreakDownSelectedSource polls this once a second after the breakdown finishes
	 * and does not return until it becomes true.
	 */
	volatile boolean releaseRequested = false;
	/**
	 * Null means the DSC decision has not been made yet; checkDsc fills it on its first call and
	 * returns the cached value afterwards.
	 */
	private Boolean dscRequired = null;
	/**
	 * Lower-cased keys of users that are not part of the selection. Entries use the principal
	 * name, or the display name when there is none. Filled by collectDeselectedUsers.
	 */
	final Set mailboxKeys = ConcurrentHashMap.newKeySet();
	/**
	 * Lower-cased display names of the same unselected users, filled alongside mailboxKeys.
	 */
	final Set userNameKeys = ConcurrentHashMap.newKeySet();
	/**
	 * Ids of unselected users, filled by collectDeselectedUsers and handed to every TeamsBackupCmd
	 * this command creates.
	 */
	private final Set userIds = ConcurrentHashMap.newKeySet();

	/**
	 * Captured from the backup set at construction. It decides whether shortcut paths are revised
	 * and resolved, whether group sites and channels are collected, and whether team sites are
	 * pruned.
	 */
	private final boolean includeShortcuts;

	/**
	 * Listener for the Exchange client, added in registerListeners and removed in
	 * unregisterListeners.
	 */
	private BackupListener primaryListener = new PrimaryListener(this);

	/**
	 * Listener for the SharePoint client.
	 */
	private BackupListener secondaryListener = new SecondaryListener(this);

	/**
	 * Listener for the Teams client, added in registerListeners.
	 */
	private BackupListener tertiaryListener = new TertiaryListener(this);

	public BackupOffice365Cmd(BackupCmdFactory aBackupCmdFactory, BackupSet aBackupSet,
	                          String aBackupSchedule, String aBackupScheduleID, BackupRunContext aRunContext,
	                          String aBackupSetIndex, BackupSettings aAppSettings, AbstractDestination aPreviousDst) {
		super(aBackupCmdFactory, aBackupSet, aBackupSchedule,
		      aBackupScheduleID, aRunContext, aBackupSetIndex, aAppSettings, aPreviousDst);
		// Pool of exactly one thread, so the source lookup job never runs alongside a second copy
		// on this executor.
		executor =  Executors.newFixedThreadPool(1,
					new ThreadFactoryOffice365(this, aBackupCmdFactory, aBackupSet, aBackupSetIndex));
		includeShortcuts = aBackupSet.hasIncludeShortcuts();
	}

	/**
	 * No extra work is needed when the backup set loads; the hook is left empty.
	 */
	@Override
	protected void onBackupSetLoaded(BackupSet aBackupSet) {

	}

	/**
	 * Attaches this command's listeners to each workload client that exists. A null manager (a
	 * workload not in use) is skipped. The SharePoint client also receives a new
	 * SharePointListener through the SharePointClient-specific method, so that client must be a
	 * SharePointClient.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	protected void registerListeners() {
		if (sourceManager instanceof Office365SourceManager) {
			FileBackupManager b1 = ((Office365SourceManager) sourceManager).getExchangeManager();
			if (b1 != null) {
				b1.getClient().getListeners().addListener(getPrimaryListener());
			}

			FileBackupManager b2 = ((Office365SourceManager) sourceManager).getTeamsManager();
			if (b2 != null) {
				b2.getClient().getListeners().addListener(getTertiaryListener());
			}

			FileBackupManager b3 = ((Office365SourceManager) sourceManager).getSharePointManager();
			if (b3 != null) {
				b3.getClient().getListeners().addListener(getSecondaryListener());
				SharePointListener x = new SharePointListener(this);
				((SharePointClient)b3.getClient()).addSharePointListener(x);
			}
		}
	}

	/**
	 * Detaches the Exchange and SharePoint generic listeners added by registerListeners; managers
	 * that are null are skipped.
	 */
	@Override
	public void unregisterListeners() {
		if (sourceManager instanceof Office365SourceManager) {
			FileBackupManager b1 = ((Office365SourceManager) sourceManager).getExchangeManager();
			if (b1 != null) {
				b1.getClient().getListeners().removeListener(getPrimaryListener());
			}

			FileBackupManager b3 = ((Office365SourceManager) sourceManager).getSharePointManager();
			if (b3 != null) {
				b3.getClient().getListeners().removeListener(getSecondaryListener());
			}
		}
	}

	/**
	 * The Office365Backup is always built around the Exchange manager, and receives both the
	 * Office 365 view of the destination manager (which may be null) and the plain destination.
	 */
	@Override
	protected void createFileBackup(boolean afreshBackup) {
		fileBackup = new Office365Backup(appContext, backupSet,
				backupJob, backupLog, blockIndex, ((Office365SourceManager) sourceManager).getExchangeManager(),
				getOffice365Destination(), destination, backupOptions);
	}

	/**
	 * Returns null when the destination manager is of another type. handleBreakDownRoot and
	 * syncDestinationUsers test for null before use.
	 */
	protected Office365Destination getOffice365Destination() {
		if (destinationManager instanceof Office365Destination) {
		    return (Office365Destination) destinationManager;
        }
		return null;
	}

	/**
	 * afterInit runs only when the base initialisation reports success; a failed result is
	 * returned unchanged.
	 */
	@Override
	protected BreakDownResult initBackup()
	throws com.ixdaria.afc.lotus.LotusException, BackupStateException, IOException,
			SQLException {
		BreakDownResult r = super.initBackup();
		if (r.success) {
			afterInit();
		}
		return r;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void finishBackup()
	throws com.ixdaria.afc.microsoft.exchange.mapi.MapiException {

		// The last-DSC time is set to -1 when there is no record of the last run, or when that
		// run's version is below the threshold for the product line in use.
		if (lastRunInfo == null || ((appContext.isMainProduct() && !com.ixdaria.ani.util.VersionUtil.isAtLeast(lastRunInfo.getVersion(), "8.5.0.72")) || (appContext.isLiteProduct() && !com.ixdaria.ani.util.VersionUtil.isAtLeast(lastRunInfo.getVersion(), "4.4.0.5")))) {
			destination.getStatistics().setLastOffice365DSCTime(-1L); //Force a dsc run
		}

		// This assumes the Exchange manager is present; the account's authentication mode is
		// logged and drives the warning below.
		Office365Account account = ((Office365SourceManager) sourceManager).getExchangeManager().getAccount();
		AuthMode authMode = account.getAuthenticationMode();
		printDebug(
				"Account = " + account.getAccountName() +
				", AuthenticationMode = " + authMode.getDisplayName());
		// Under modern authentication a localized warning is added to the run before the base
		// class finishes the backup.
		if (AuthMode.MODERN == authMode) {
			addWarning(MessageBundle.INSTANCE.getMessage("OFFICE365_BACKUP_SURVEY_LIST_SETTINGS_NOT_SUPPORT_ALLOW_MULTIPLE_MSG",
					appContext.getLocale()));
		}
		// The base finish runs first. The list-all status backfill and the DSC stamp below come
		// after it and use the final backup progress status.
		super.finishBackup();

		User user = appContext.getUser();
		Office365ExchangeOnlineDestination dst =
				user.getBackupSet(backupSet.getID())
						.getOffice365ExchangeOnlineDestination();
		Office365SourceManager sm = (Office365SourceManager) sourceManager;
		boolean listAllPropertyUpdated = false;
		// Fills in the stored destination's list-all-users and list-all-sites status only while it
		// is NOT_SET, and only when the live account or site manager has reached a definite value.
		// Stored values are never overwritten.
		if (dst.getListAllUsersStatus() == ListAllUsersStatus.NOT_SET) {
			ListAllUsersStatus status = sm.getExchangeManager().getAccount().getListAllUsersStatus();
			if (status != ListAllUsersStatus.NOT_SET) {
				dst.setListAllUsersStatus(status);
				listAllPropertyUpdated = true;
			}
		}
		if (dst.getListAllSitesStatus() == ListAllSitesStatus.NOT_SET) {
			SharePointSourceManager sm2 = sm.getSharePointManager();
			if (sm2 != null) {
				ListAllSitesStatus status = sm2.getSiteManager().getListAllSitesStatus();
				if (status != ListAllSitesStatus.NOT_SET) {
					dst.setListAllSitesStatus(status);
					listAllPropertyUpdated = true;
				}
			}
		}
		// One write saves both statuses. A failure is logged as info and does not fail the backup.
		if (listAllPropertyUpdated) {
			try {
				user.writeDestinationOffice365ListAllUsersAndSitesStatus(appContext, backupSet.getID());
				backupLog.logInfo("Updated Office365 ListAllUsersStatus and ListAllSitseStatus");
			}
			catch (Throwable t) {
				backupLog.logInfo("Failed to update ListAllUsersStatus and ListAllSitesStatus (Reason: " + t.getMessage() + ")");
			}
		}

		// The check time is stamped only when the run completed (with or without warnings) and a
		// check was due, using the backup start time parsed from backupTime rather than the
		// current clock.
		if ((getBackupProgress().status == BackupStatus.COMPLETED ||
		     getBackupProgress().status == BackupStatus.COMPLETED_WITH_WARNING) &&
		    checkDsc()) {
			// The same timestamp goes both into the running destination's statistics and into the
			// copy held under the user's stored backup set, so the next run reads it.
			String dstId = destination.getID();
			Statistics stats = destination.getStatistics();
			// backupTime is a hyphen-separated year-month-day-hour-minute-second string. The stamp
			// marks when this backup started, not when it finished.
			Date now = DateUtil.parse(backupTime, "yyyy-MM-dd-HH-mm-ss");
			Long nowMillis = Long.valueOf(now.getTime());
			stats.setLastOffice365DSCTime(nowMillis);
			String bsId = backupSet.getID();
			BackupSet bs = user.getBackupSet(bsId);
			// When the stored backup set or destination cannot be found, only the in-memory
			// statistics are updated and nothing is written.
			AbstractDestination dst3 = bs != null ? bs.getDestination(dstId) : null;
			if (dst3 != null) {
				dst3.getStatistics().setLastOffice365DSCTime(nowMillis);
				try {
					user.writeDestinationOffice365DSCStatus(appContext, bsId, dstId);
					backupLog.logInfo("Updated Office365 data synchronization check statistics");
				}
				catch (Throwable t) {
					backupLog.logInfo("Failed to update Office365 data synchronization check statistics (Reason: " + t.getMessage() + ")");
				}
			}
		}

	}

	/**
	 * Wraps the base run so the lookup executor is shut down however the run ends, with up to 60
	 * seconds for the lookup job to finish.
	 */
	@Override
	protected void runBackup()
			throws BackupStateException, BackupUploadException,
			BackupStorageException, IOException,
			InterruptedException, InvalidAlgorithmParameterException,
			SQLException {
		try {
			super.runBackup();
		} finally {
			shutdownExecutor(60L, TimeUnit.SECONDS);
		}
	}

	/**
	 * Stops new submissions and waits up to the timeout. If the job is still running it is
	 * interrupted with shutdownNow. If the waiting thread is itself interrupted, the executor is
	 * also forced down and the interruption is passed on to the caller.
	 */
	private void shutdownExecutor(long aTimeout, TimeUnit aUnit) throws InterruptedException {
		executor.shutdown();
		try {
			if (!executor.awaitTermination(aTimeout, aUnit)) {
				executor.shutdownNow();
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
			throw e;
		}
	}

	@Override
	protected String getModuleNotEnabledMessage() {
		return MessageBundle.INSTANCE.getMessage(
		        "BS_OFFICE365_MODULE_NOT_ENABLED", appContext.getLocale());
	}

	/**
	 * The module gate checks the user's mail-enabled flag, whatever workloads the set selects.
	 */
	@Override
	protected boolean isModuleEnabled() {
		return appContext.getUser().isOffice365MailEnabled();
	}

	@Override
	protected String getModuleName() {
		return "Office 365";
	}

	/**
	 * Builds the storage task manager around the current fileBackup and the Exchange account.
	 * createFileBackup must therefore have run first.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected StorageTaskManager createStorageTaskManager(HotUploadSource aZipCreator)
			throws DatabaseException {
		return new Office365StorageTaskManager(appContext, fileBackup,
				aZipCreator, backupLog, getModuleName(),
				((Office365SourceManager) sourceManager).getExchangeManager()
						.getAccount(), false);
	}

	/**
	 * The hot-upload source receives the shortcut flag, so shortcut handling also reaches the
	 * upload side.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	protected HotUploadSource createHotUploadSource() {
		return new Office365HotUploadSource(appContext, sourceManager,
				backupSet, backupLog, backupOptions, false,
				fileBackup, includeShortcuts);
	}

	/**
	 * Synchronized so that only one thread computes the decision. The result depends on the
	 * interval, the destination's last DSC time and backupTime, and it does not change for the
	 * rest of the command.
	 */
	@Override
	protected synchronized boolean checkDsc() {
		if (this.dscRequired == null) {
			backupLog.logInfo("Microsoft 365 Data Synchronization Check Interval: Effective = \"" + dscIntervalSeconds + "\"; Debug Option = \"" + dscIntervalOverride + "\"");
			long lastDSCTime = destination.getStatistics()
					.getLastOffice365DSCTime();
			this.dscRequired = evaluateDsc("Office 365", dscIntervalSeconds, lastDSCTime, backupTime, backupLog);
		}

		return this.dscRequired.booleanValue();
	}

	/**
	 * After the base completion, up to two more base completion passes may follow; see
	 * runOptionalBackups.
	 */
	@Override
	protected void completeBackup()
			throws BackupFileException, BackupIndexException,
			BackupStorageException, IOException, SQLException {
		super.completeBackup();
		runOptionalBackups();
	}

	/**
	 * Each pass re-runs the base completeBackup when the application context asks for it.
	 * Including the call in completeBackup, the base completion can run one, two or three times.
	 */
	protected void runOptionalBackups()
			throws BackupFileException, BackupIndexException,
			BackupStorageException, IOException, SQLException {
		if (appContext.needsExtraBackupPass(this.backupJob, this.backupLog, this.backupOptions)) {
			super.completeBackup();
		}
		if (appContext.needsFinalBackupPass(this.backupJob, this.backupLog, this.backupOptions)) {
			super.completeBackup();
		}
	}

	/**
	 * Returns without doing anything if the run was cancelled or the access pre-check fails.
	 * checkDsc runs before the breakdown so the decision is fixed before any sub-command starts.
	 * prepareBreakDown is called with the map even when it is null. A null map means the whole set
	 * is processed in one pass by the storage task manager.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void performBackup(StorageTaskManager aStorageTaskManager, List aDeletedList)
	throws BackupSetException, StorageException, AbortException,
			IOException, InterruptedException, SQLException {
		if (isCancelled()) {
            return;
        }
		boolean can = canPerformBackup();
		if (! can) {
            return;
        }
		checkDsc();
		Office365SourceManager sm = (Office365SourceManager) sourceManager;
		LinkedHashMap map = sm.getBreakDownSources(backupSet);
		sm.prepareBreakDown(map);
		if (map != null) {
			doBackupWithBreakDown(aStorageTaskManager.getHotUploadSource(), map);
		} else {
			aStorageTaskManager.processBackupSet(backupSet, aDeletedList, getUploadOptions());
		}
	}

	/**
	 * Maps the second path segment to a message key for skip messages. "Office 365/Users/u1" gives
	 * "MAILBOX", "Office 365/Site Collections/x" gives "SITE_COLLECTION", a single-segment path
	 * gives "OFFICE365", and any other segment, such as "Groups", is returned as-is.
	 */
	private static String toSourceType(String aSrckey) {
		String[] parts = StringUtil.split(aSrckey, "/");
		if (parts.length < 2) {
            return "OFFICE365";
        }
		if ("Users".equals(parts[1])) {
            return "MAILBOX";
        }
		if ("Site Collections".equals(parts[1])) {
            return "SITE_COLLECTION";
        }
		if ("Public Folders".equals(parts[1])) {
            return "PUBLIC_FOLDERS";
        }
		return parts[1];
	}

	/**
	 * Two-step localisation: the type key is looked up and put into SKIP_BACKUP with the source
	 * id, and that text is wrapped with the reason by MSG_WITH_REASON.
	 */
	private static String buildSkipMessage(String aType, Locale aLoc, String aId, String aReason) {
		String skipber = MessageBundle.INSTANCE.getMessage(
				"SKIP_BACKUP", aLoc, new Object[] {MessageBundle.INSTANCE.getMessage(aType, aLoc), aId});
		return MessageBundle.INSTANCE.getMessage(
				"MSG_WITH_REASON", aLoc, new Object[] {skipber, aReason});
	}

	/**
	 * Drives the breakdown. The lookup job goes to the executor, Teams roots are checked, and then
	 * the site and user lookup threads start. Each lookup thread is joined, and the tasks of the
	 * matching type are awaited: site tasks first, then user tasks, then the single Teams task.
	 * Afterwards the method marks the breakdown complete and blocks until release is requested.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void doBackupWithBreakDownSelectedSource(LinkedHashMap aPathList)
	throws InterruptedException {
		final String subject = "doBackupWithBreakDownSelectedSource";
		Office365SourceManager sm = (Office365SourceManager) sourceManager;
		ArrayList userExcludeList = sm.listExcludedUsers(backupSet, false);
		startSourceLookup();
		ArrayList selectedUserIdList = new ArrayList();
		int userCount = 1;
		int siteCount = 0;
		int chatCount = 0;
		// Only Teams roots are checked here. Chat paths still go through validateSource (and so
		// may register a user or be marked skipped), but only team and channel roots add their id
		// collection to selectedUserIdList. A cancellation stops the loop early.
		for (Iterator i = aPathList.entrySet().iterator(); i.hasNext();) {
			if (isCancelled()) {
                break;
            }
			Map.Entry e = (Map.Entry) i.next();
			String parentKey = (String) e.getKey();
			boolean teams = TeamsManager.isTeamsPath(parentKey) ||
			                TeamsManager.isTeamsChannelPath(parentKey) ||
			                TeamsManager.isTeamsChatPath(parentKey);
			if (teams && validateSource(parentKey) && ! TeamsManager.isTeamsChatPath(parentKey)) {
                selectedUserIdList.addAll((Collection) e.getValue());
            }
		}
		// The site lookup thread exists only when a SharePoint manager is present; the user lookup
		// thread always runs.
		Thread sitelu = null;
		Object sm2 = sm.getSharePointManager();
		if (sm2 != null) {
			sitelu = new SiteLookupTask(this, aPathList, (SharePointSourceManager) sm2);
		}
		Thread userlu = new UserLookupTask(this, aPathList, selectedUserIdList, userExcludeList);
		userlu.start();
		if (sitelu != null) {
			sitelu.start();
		}
		// Order matters: all site-collection tasks must finish before the wait for user tasks
		// begins, and both come before the Teams task is submitted.
		if (sitelu != null) {
			sitelu.join();
		}
		taskManager.awaitTasks(this, SiteCollectionTask.class);
		userlu.join();
		taskManager.awaitTasks(this, UserBackupTask.class);
		// Teams backup runs as one SiteBackupTask covering every collected id. A failure to submit
		// it is logged, and the method goes on to await and release as usual.
		if (selectedUserIdList.size() > 0) {
			TeamsManager tm = sm.getTeamsManager();
			if (tm != null) {
				try {
					taskManager.submitTask(this, new SiteBackupTask(this, "Office 365",
							selectedUserIdList, tm,
							false, false));
				}
				catch (Exception e) {
					logBackupFailure("Office 365", subject, e);
				}
			}
		}
		taskManager.awaitTasks(this, SiteBackupTask.class);

		// From here other threads can see that every breakdown task has been awaited. The loop
		// below keeps this method, and so the run, alive until releaseRequested is set.
		breakDownComplete = true;

		while (! releaseRequested) {
            Thread.sleep(1000L);
        }

	}

	/**
	 * A root that passes handleBreakDownRoot is registered as a destination user, unless the run
	 * was cancelled meanwhile; in that case false is returned without marking it skipped. A root
	 * that fails is counted as skipped.
	 */
	final boolean validateSource(String aSrckey) {
		if (handleBreakDownRoot(aSrckey, backupSet)) {
			if (isCancelled()) {
                return false;
            }
			registerSourceUser(aSrckey);
			return true;
		}
		markSourceSkipped();
		return false;
	}

	/**
	 * A null exception logs nothing. Otherwise the error line carries the formatted exception and
	 * a compact trace of class.method names, one per stack frame.
	 */
	private void logBackupFailure(String aSrckey, String aSubject, Exception aException) {
		if (aException == null) {
            return;
        }
		StringBuilder trace = new StringBuilder(" class = " + aException.getClass());
		for (StackTraceElement e: aException.getStackTrace()) {
			String eName = e.getClassName() + "." + e.getMethodName();
			trace.append(", ").append(eName);
		}
		String message = "[BackupOffice365Cmd." + aSubject + "] Failed to get backupCmd '" +
		                 aSrckey + "' , reason = " + ExceptionFormatter.format(aException, debug) + ", stack trace = " +
		                 trace;
		backupLog.logError(message);
	}

	/**
	 * Decides whether a breakdown root can be backed up, adding warnings or errors for the reasons
	 * it cannot. SneakyThrows lets the checked exceptions rethrown below leave a method that
	 * declares none.
	 */
	@SneakyThrows
	private boolean handleBreakDownRoot(String aSource, BackupSet aBset) {
		String subject = "[BackupOffice365Cmd.handleBreakDownRoot] ";
		boolean result = true;
		// For a user path the third segment is the user address. A user the destination already
		// marks as removed is dropped with no message.
		if (Office365SourceManager.isUserPath(aSource)) {
			String[] paths = StringUtil.split(aSource, "/");
			String address = paths[2];
			Office365Destination dst =
					getOffice365Destination();
			if (dst != null &&
					dst.isUserRemoved(destination.getID(), address)) {
				return false;
			}
		}
		Office365SourceManager sm = (Office365SourceManager) sourceManager;
		ExchangeBackupManager exo = sm.getExchangeManager();
		SharePointSourceManager spo = sm.getSharePointManager();
		TeamsManager tm = sm.getTeamsManager();
		// How availability failures are handled. NoAccessException: quiet for site paths (printed
		// only in debug mode), a warning for other paths. SiteCollectionException: an error.
		// SourceNotFoundException: falls through to the "does not exist" error below. Any other
		// exception is rethrown unless its cause chain holds a Graph, service-request or storage
		// exception, in which case it becomes a skip error.
		try {
			result = Office365SourceManager.isSourceAvailable(exo, spo, tm, aSource);
		}
		catch (NoAccessException ne) {
			if (SharePointSourceManager.isSitePath(aSource)) {
				if (debug) {
					System.out.println(subject + "Skipped site due to no access: " + aSource + "error = " + ne.getMessage());
				}
			} else {
				String msgWithReason = MessageBundle.INSTANCE.getMessage("MSG_WITH_REASON",
						appContext.getLocale(), new Object[]{
						MessageBundle.INSTANCE.getMessage("FAILED_TO_BACKUP",
								appContext.getLocale(), new Object[]{aSource}),
						ne.getMessage()});
				backupLog.logWarning(msgWithReason);
			}
			return false;
		}
		catch (SiteCollectionException e) {
			addError(buildSkipMessage(
					"SITE_COLLECTION", appContext.getLocale(), aSource, e.getMessage()));
			return false;
		}
		catch (SourceNotFoundException e) {
			result = false;
		}
		catch (Exception e) {
			Object err = ExceptionUtil.findCause(e, new Class[] { GraphException.class, ServiceRequestException.class, StorageException.class });
			if (err == null) {
				throw e;
			}
			addError(buildSkipMessage(
					toSourceType(aSource), appContext.getLocale(), aSource, e.getMessage()));
			return false;
		}
		// The message is chosen by whether the Exchange manager already knows the path: a known
		// path says "does not exist or no access", an unknown one just "does not exist".
		if (! result) {
			String warn = null;
			if (exo != null && exo.isKnownSource(aSource, false)) {
				warn = MessageBundle.INSTANCE.getMessage(
						"BS_SRC_PATH_DOES_NOT_EXIST_OR_NO_ACCESS",
						appContext.getLocale(), new Object[]{aSource});
			} else {
				warn = MessageBundle.INSTANCE.getMessage(
						"BS_SRC_PATH_DOES_NOT_EXIST",
						appContext.getLocale(), new Object[]{aSource});
			}
			addError(warn);
			return false;
		}
		// A site collection that exists must also be reachable, or it is skipped with an error.
		if (SharePointSourceManager.isSiteCollection(aSource)) {
			if (! Office365SourceManager.canAccessSite(spo, aSource)) {
				addError(buildSkipMessage(
						"SITE_COLLECTION", appContext.getLocale(), aSource, "Cannot access site"));
				return false;
			}
		} else if (exo != null && Office365SourceManager.isPublicFoldersPath(aSource)) {
			// Public folders count as accessible only if listing the path returns at least one
			// item. The iterator is closed whatever happens, and the result is cached for the
			// path. An inaccessible root is removed from the selection with a warning.
			Iterator i = exo.listItems(aSource, null, "");
			SourceAccessStatus sourceAccessStatus = new SourceAccessStatus();
			try {
				boolean canBackupPublicFolder = i != null && i.hasNext();
				sourceAccessStatus.setMailAccessible(canBackupPublicFolder);
			} finally {
				if (i instanceof CloseableIterator) {
					((CloseableIterator) i).close();
				}
			}
			this.backupStatusCache.put(aSource, sourceAccessStatus);
			if (!sourceAccessStatus.mailAccessible) {
				aBset.removeChildSelectedSource(aSource, true);
				addWarning(
						buildSkipMessage("PUBLIC_FOLDERS", appContext.getLocale(), aSource, "Cannot access public folder"));
				return false;
			}
		} else if (Office365SourceManager.isUserPath(aSource)) {
			// The cached status is reused if present; otherwise the source manager probes it once
			// and the result is stored.
			SourceAccessStatus sourceAccessStatus = (SourceAccessStatus) backupStatusCache.get(aSource);
			if (sourceAccessStatus == null) {
				sourceAccessStatus = sm.checkSourceAccess(aSource, aBset);
				backupStatusCache.put(aSource, sourceAccessStatus);
			}
			// Mail, archive and Teams chat are reported one by one, keyed as the user path plus
			// the component name. Each warning is added only when an error was recorded for that
			// component. MailboxNotFoundException replaces the reason with the fixed text that has
			// no exception message.
			if (! sourceAccessStatus.mailAccessible) {
				String sourceKey = aSource + "/" + "Outlook";
				Throwable t = (Throwable)sourceAccessStatus.getErrors().get(sourceKey);
				String reason = null;
				if (t != null) {
					reason = "Mailbox does not exist / user has no Exchange Online license / logged in user does not have ApplicationImpersonation permission. Reason = " + t.getMessage();
				}
				// An authorization failure is also sent to the access report, as well as producing
				// the warning below.
				if (t instanceof AuthorizationException) {
					reportAccessError(appContext.getLocale(), t.getMessage(), null, backupReport);
				}
				if (t instanceof MailboxNotFoundException) {
					reason = "Mailbox does not exist / user has no Exchange Online license / logged in user does not have ApplicationImpersonation permission.";
				}
				if (reason != null) {
					addWarning(
							buildSkipMessage("MAIL", appContext.getLocale(), sourceKey, reason));
				}
			}
			if (! sourceAccessStatus.archiveAccessible) {
				String sourceKey = aSource + "/" + "Outlook (Archive)";
				Throwable t = (Throwable)sourceAccessStatus.getErrors().get(sourceKey);
				String reason = null;
				if (t != null) {
					reason = "Mailbox does not exist / user has no Exchange Online license / logged in user does not have ApplicationImpersonation permission. Reason = " + t.getMessage();
				}
				if (t instanceof AuthorizationException) {
					reportAccessError(appContext.getLocale(), t.getMessage(), null, backupReport);
				}
				if (t instanceof MailboxNotFoundException) {
					reason = "Mailbox does not exist / user has no Exchange Online license / logged in user does not have ApplicationImpersonation permission.";
				}
				if (reason != null) {
					addWarning(
							buildSkipMessage("MAIL_ARCHIVE", appContext.getLocale(), sourceKey, reason));
				}
			}
			// For Teams chat the warning carries the exception's toString as its reason; nothing
			// is added when no error was recorded.
			if (! sourceAccessStatus.teamsChatAccessible) {
				String sourceKey = aSource + "/" + "Teams Chat";
				Throwable t = (Throwable)sourceAccessStatus.getErrors().get(sourceKey);
				if (t != null) {
					addWarning(
							buildSkipMessage("MS365_TEAMS_CHAT", appContext.getLocale(), sourceKey, t.toString()));
				}
			}
			// The user root is dropped only when all four parts (mail, archive, site, Teams chat)
			// are inaccessible. If any one is accessible, the method returns true and the
			// inaccessible parts are dealt with later in createUserBackupCmd.
			if (! sourceAccessStatus.mailAccessible && ! sourceAccessStatus.archiveAccessible && ! sourceAccessStatus.siteAccessible && ! sourceAccessStatus.teamsChatAccessible) {
				aBset.removeChildSelectedSource(aSource, true);
				addWarning(
						buildSkipMessage("MAILBOX", appContext.getLocale(), com.ixdaria.afc.util.PathUtil.getUserName(aSource), sourceAccessStatus.getReason()));
				return false;
			}
		}
		else if (Office365SourceManager.isGroupMailPath(aSource)) {
			// A group mail root cannot be checked without the Exchange manager; this exception
			// leaves the method through SneakyThrows.
			if (exo == null) {
				throw new Exception(subject + "exoBackupMgr is required for handling " + aSource);
			}
			String reason = null;
			Iterator sources = null;
			// An empty listing or a listing that throws both make the group mailbox count as
			// inaccessible. A thrown message becomes the reason, and the iterator is closed in all
			// cases.
			try {
				sources = exo.listItems(aSource, null, "");
				if (sources == null || ! sources.hasNext()) {
					reason = "Mailbox does not exist / user has no Exchange Online license / logged in user does not have ApplicationImpersonation permission.";
				}
			} catch (Exception e) {
				reason = e.getMessage();
			} finally {
				if (sources instanceof CloseableIterator) {
					((CloseableIterator) sources).close();
				}
			}
			if (reason != null) {
				aBset.removeChildSelectedSource(aSource, true);
				addWarning(buildSkipMessage(
						"MS365_GROUP_MAIL", appContext.getLocale(), com.ixdaria.afc.util.PathUtil.getGroupName(aSource), reason));
				return false;
			}
		}
		return true;
	}

	/**
	 * Each sub-command gets its own clone of the set, narrowed to the given source names and
	 * scoped to the source path, with exclude filters cut down to that path. The parent set is
	 * left unchanged.
	 */
	private SiteBackupCmd createSiteBackupCmd(ArrayList aSourceNames, String aSourcePath, SharePointSourceManager aSourceMgr, Set aLstStatus, boolean aReBackup) {
		BackupRunContext newRc = runContextFactory.createRunContext();
		BackupSet newBs = this.backupSet.clone();
		newBs.setSelectedSourceKeyList(aSourceNames);
		applySourceScope(backupSet, newBs, aSourcePath,
				fallbackList);
		applyExcludeFilters(newBs, aSourcePath);
		return new SiteBackupCmd(this.appContext, newBs,
				this.backupTime, this.backupJobName, newRc,
				this.backupScheduleId, this.sessionInfo, this.destination,
				aSourceMgr.getSiteManager(), aLstStatus, aSourcePath, aReBackup, this);
	}

	/**
	 * Builds a per-user (or per-group) command on a narrowed clone of the set. The target map
	 * links virtual paths to site URLs. A group gets only its group site. A user gets a personal
	 * site and OneDrive when they can be found; lookup failures are logged and the entry is left
	 * out.
	 */
	private UserBackupCmd createUserBackupCmd(ArrayList aSourceNames, String aUserId, ArrayList aSiteNames, Set aLstStatus, boolean aReBackup) {
		BackupRunContext newRc = runContextFactory.createRunContext();
		BackupSet newBs = this.backupSet.clone();
		newBs.setSelectedSourceKeyList(aSourceNames);
		applySourceScope(this.backupSet, newBs, aUserId, fallbackList);
		applyExcludeFilters(newBs, aUserId);
		ExchangeBackupManager exo = ((Office365SourceManager) sourceManager).getExchangeManager();
		Office365Account acc = exo.getAccount();
		HashMap targetMap = new HashMap();
		if (Office365SourceManager.isGroupPath(aUserId)) {
			String siteUrl = exo.getGroupSiteUrl(aUserId);
			targetMap.put(aUserId + "/" + "Group Site",
					siteUrl);
		} else {
			try {
				String personalSiteUrl = ((Office365SourceManager) sourceManager).findPersonalSiteUrl(aUserId);
				if (debug) {
                    System.out.println("[BackupOffice365Cmd.doBackupWithBreakDownSelectedSource] Resolved personal site target path = " + personalSiteUrl);
                }
				targetMap.put(aUserId + "/" + "Personal Site",
						personalSiteUrl);
			} catch (SourceLookupException e) {
				this.backupLog.logInfo("Cannot find the personal site for the user " + aUserId + ", Reason=" + e.getMessage());
			}
			try {
				String oneDriveUrl = ((Office365SourceManager) sourceManager).findOneDriveUrl(aUserId);
				if (oneDriveUrl != null) {
					if (debug) {
                        System.out.println("[BackupOffice365Cmd.doBackupWithBreakDownSelectedSource] Resolved onedrive target path = " +
                                oneDriveUrl);
                    }
					targetMap.put(aUserId + "/" + "OneDrive",
							oneDriveUrl);
				}
			} catch (SourceLookupException e) {
				backupLog.logInfo("Cannot find the One Drive for the user " + aUserId + ", Reason=" + e.getMessage());
			}
		}
		// Without a mailbox the user receives an empty site list and none of the per-component
		// deselection below is applied.
		boolean mailboxEnabled = exo.hasMailbox(aUserId, true);
		ArrayList sitesOfUser = mailboxEnabled ? aSiteNames :
				new ArrayList(0);

		if (mailboxEnabled) {
			String outlookKey = aUserId + "/" + "Outlook";
			String outlookArchiveKey = aUserId + "/" + "Outlook (Archive)";
			String teamsKey = aUserId + "/" + "Teams Chat";
			// A component counts as already deselected when the clone has a deselected entry for
			// it. Only components that are still selected trigger an access lookup, which reuses
			// or fills backupStatusCache.
			boolean d1 = newBs.getDeselectedSource(outlookKey) != null;
			boolean d2 = newBs.getDeselectedSource(outlookArchiveKey) != null;
			boolean d3 = newBs.getDeselectedSource(teamsKey) != null;
			if (!d1 || !d2 || !d3) {
				SourceAccessStatus sourceAccessStatus = (SourceAccessStatus)backupStatusCache.get(aUserId);
				if (sourceAccessStatus == null) {
					sourceAccessStatus = ((Office365SourceManager) sourceManager).checkSourceAccess(aUserId, backupSet);
					backupStatusCache.put(aUserId, sourceAccessStatus);
				}
				if (!d1 &&
				    !sourceAccessStatus.isMailAccessible()) {
					newBs.removeChildSelectedSource(outlookKey, true);
					newBs.addDeselectedSource(outlookKey);
				}
				if (!d2 &&
				    !sourceAccessStatus.isArchiveAccessible()) {
					newBs.removeChildSelectedSource(outlookArchiveKey, true);
					newBs.addDeselectedSource(outlookArchiveKey);
				}
				// An inaccessible Teams chat is deselected in the parent set as well as in the
				// clone, so later uses of the parent set also leave it out.
				if (!d3 &&
				    !sourceAccessStatus.isTeamsChatAccessible()) {
					newBs.removeChildSelectedSource(teamsKey, true);
					newBs.addDeselectedSource(teamsKey);
					backupSet.removeChildSelectedSource(teamsKey, true);
					backupSet.addDeselectedSource(teamsKey);
				}
			}
		}

		return new UserBackupCmd(this.appContext, newBs,
				this.backupTime, this.backupJobName, newRc,
				this.backupScheduleId, this.sessionInfo, this.destination, acc,
				targetMap, sitesOfUser, aLstStatus, this.includeShortcuts,
				aUserId, aReBackup, this);
	}

	/**
	 * The Teams command's clone drops all exclude filters. Every user-chat path in the parent
	 * selection is resolved through the account to a user id and added to the group manager;
	 * addresses the account cannot find are skipped.
	 */
	private TeamsBackupCmd createTeamsBackupCmd(ArrayList sourceNames, String key, TeamsManager tMgr, boolean reBackup)
	throws SourceLookupException {
		BackupRunContext newRc = runContextFactory.createRunContext();
		BackupSet newBs = backupSet.clone();
		newBs.setSelectedSourceKeyList(sourceNames);
		applySourceScope(backupSet, newBs, key, fallbackList);
		newBs.removeM365ExcludeFilterList();
		Office365Account acc = ((Office365SourceManager) sourceManager).getExchangeManager().getAccount();
		TeamsGroupManager gm = tMgr.getGroupManager();
		// The group manager comes from tMgr, so ids added here go into that manager's state, not
		// into a copy made for this command.
		for (String sourceKey : (List<String>)backupSet.getSelectedSourceList()) {
			if (TeamsManager.isUserChatPath(sourceKey)) {
				String[] paths = StringUtil.split(sourceKey, "/");
				String address = paths[2];
				Office365User du = acc.findUser(address);
				if (du != null) {
                    gm.addUserId(du.getId());
                }
			}
		}
		return new TeamsBackupCmd(this.appContext, newBs,
				this.backupTime, this.backupJobName, newRc,
				this.backupScheduleId, this.sessionInfo, this.destination, gm, this.userIds, key, reBackup, this);
	}

	/**
	 * Trims every exclude filter in the given set down to the dirs related to the source key; a
	 * set with no filter list is left untouched.
	 */
	private void applyExcludeFilters(BackupSet aBset, String aSrckey) {
		List list = aBset.getM365ExcludeFilterList();
		if (list == null) {
            return;
        }
		for (M365ExcludeFilter filter: (List<M365ExcludeFilter>)list) {
			filter.removeUnrelatedDirs(aSrckey);
		}
	}

	/**
	 * Idempotent: the lookup job is submitted on the first call only, so repeated breakdowns do
	 * not queue duplicates.
	 */
	private void startSourceLookup() {
		if (submittedTask != null) {
            return;
        }
		SourceLookupJob job = new SourceLookupJob(this);
		submittedTask = executor.submit(job);
	}

	/**
	 * Collects every account user whose mailbox path ("Office 365/Users/" plus display name) is
	 * not related to the selection. The mailbox key prefers the principal name over the display
	 * name, both lower-cased. Deselected user paths that are not related are then added by their
	 * user-name segment, so they are covered even if the account listing missed them.
	 */
	private void collectDeselectedUsers()
	throws SourceLookupException {
		for (Office365User user: (Collection<Office365User>) ((Office365SourceManager) sourceManager).getExchangeManager()
				.getAccount().listUsers()) {
			String mailboxKey = "Office 365/Users/" + user.getDisplayName();
			if (backupSet.isRelated(new com.ixdaria.ani.util.TypedSource(mailboxKey, ResourceType.MAILBOX.name()))) {
                continue;
            }
			String upn = user.getPrincipalName();
			String nick = user.getDisplayName();
			mailboxKeys.add((upn != null) ? upn.toLowerCase() : nick.toLowerCase());
			userNameKeys.add(nick.toLowerCase());
			userIds.add(user.getId());
		}
		List<String> deselectedKeys = backupSet.getDeselectedSourceList();
		for (String dsk: deselectedKeys) {
			if (Office365SourceManager.isUserPath(dsk) &&
			    !backupSet.isRelated(new com.ixdaria.ani.util.TypedSource(dsk, ResourceType.MAILBOX.name()))) {
				String nick = com.ixdaria.afc.util.PathUtil.getUserName(dsk);
				mailboxKeys.add(nick.toLowerCase());
				userNameKeys.add(nick.toLowerCase());
			}
		}
	}

	/**
	 * Revise selected source to fit the backup process
	 */
	@Override
	@SneakyThrows
	protected void reviseSelectedSrc() {
		// The order matters. User groups are revised and destination users synced before shortcuts
		// are resolved. Target site URLs are worked out from the resolved selection. Selected and
		// deselected lists are then replaced by their expanded forms, and only then are site
		// collections revised against the new lists. An empty result is treated as a failure.
		try {
			if (this.includeShortcuts) {
				this.backupSet.reviseSelectedUserGroupsPath(
						(Office365SourceManager) sourceManager);
			}
			// With shortcuts on, the set must still relate to the users root after revision, or
			// the run stops here.
			if (this.includeShortcuts && !this.backupSet.isRelated(new com.ixdaria.ani.util.TypedSource("Office 365/Users", ResourceType.USERS.name()))) {
				RuntimeException e = new RuntimeException("[BackupOffice365Cmd.reviseSelectedSrc] No user selection has been found in the selected source, please check the backup set settings.");
				logException("[BackupOffice365Cmd.reviseSelectedSrc] No user selection has been found in the selected source, please check the backup set settings.", e);
				throw e;
			}

			syncDestinationUsers();
			// Unselected users are collected only when chats or all-users shortcuts are present
			// and the account may list all users.
			if ((IncludeShortcutUtil.includesChats(backupSet.getIncludeShortcuts()) ||
			     IncludeShortcutUtil.includesAllUsers(backupSet.getIncludeShortcuts())) &&
			    ((Office365SourceManager) sourceManager).getExchangeManager().getAccount().getListAllUsersStatus() ==
			    ListAllUsersStatus.ALLOW) {
                collectDeselectedUsers();
            }

			Office365BackupUtil.resolveShortcuts(backupSet,
					(Office365SourceManager) sourceManager, appContext.getLocale());

			List selectedSources = new ArrayList();
			// The chats root is added before the expanded paths, and only when shortcuts are on
			// and they include chats.
			if (this.includeShortcuts) {
				ArrayList originalChatsPath = new ArrayList();
				addChatsPath(originalChatsPath);
				selectedSources.addAll(originalChatsPath);
			}
			ArrayList selectedSiteList = new ArrayList();
			ArrayList deselectedSiteList = new ArrayList();
			findTargetSiteCollectionList(selectedSiteList, deselectedSiteList);

			List selectedPathList =
					expandSourcePaths(backupSet.getSelectedSourceList(), selectedSiteList, true);
			selectedSources.addAll(selectedPathList);
			List deselectedPathList =
					expandSourcePaths(backupSet.getDeselectedSourceList(), deselectedSiteList, false);
			backupSet.setSelectedSourceList(selectedSources);
			backupSet.setDeselectedSourceList(deselectedPathList);
			reviseSiteCollections(selectedSiteList, deselectedSiteList);
			if (backupSet.getSelectedSourceKeyList().isEmpty()) {
				RuntimeException e = new RuntimeException(
						"[BackupOffice365Cmd.reviseSelectedSrc] No selected source found after revised!");
				logException(e.getMessage(), e);
				throw e;
			}
		} catch (Throwable t) {
			if (debug) {
                t.printStackTrace();
            }
			String err = "";
			for (StackTraceElement e : t.getStackTrace()) {
				err += e.toString();
			}
			err =
					MessageBundle.INSTANCE.getMessage(
							"FAILED_TO_RESOLVE_BACKUP_SOURCE_SHORTCUT_PATH", this.appContext.getLocale(), new Object[] { t.getMessage() }) + " " + err;
			throw new Exception(err, t);
		}
	}

	/**
	 * Fills two URL lists. The first holds sites to back up; the second holds sites of deselected
	 * or unselected parts, which end up deselected. It also tells the exclude filters the URL
	 * behind each virtual path. Nothing is done when no source is selected.
	 */
	private void findTargetSiteCollectionList(List aTargetSiteUrlList, List aTargetArchiveSiteUrlList)
	throws SourceLookupException {
		if (backupSet.getSelectedSourceKeyList().isEmpty()) {
            return;
        }
		Office365SourceManager sourceMgr = (Office365SourceManager) sourceManager;
		ExchangeBackupManager exoBackupMgr = sourceMgr.getExchangeManager();
		List deselectedSourceList = backupSet.getDeselectedSourceList();
		List filterList = backupSet.getM365ExcludeFilterList();
		ArrayList srcList = exoBackupMgr.listUsers();
		for (SourceItem srcItem : (ArrayList<SourceItem>) srcList) {
			String userId = srcItem.getPath();
			if (! backupSet.isRelated(srcItem)) {
				continue;
			}
			String personalSitePath = userId + "/" + "Personal Site";
			String siteUrl;
			// A deselected personal site is still resolved so that its URL can be deselected. A
			// selected one is resolved through the backup-time path. Either way an empty URL skips
			// the rest of this user, including OneDrive.
			if (deselectedSourceList.contains(personalSitePath)) {
				siteUrl = sourceMgr.findPersonalSiteUrl(userId);
				if (siteUrl == null || "".equals(siteUrl)) {
					continue;
				}
				aTargetArchiveSiteUrlList.add(siteUrl);
				processExcludeFilters(filterList, personalSitePath, siteUrl, VirtualDirType.PERSONAL_SITE);
			} else if (backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(personalSitePath, ResourceType.PERSONAL_SITE.name()))) {
				siteUrl = sourceMgr.resolvePersonalSiteUrl(userId, true);
				if (siteUrl == null || "".equals(siteUrl)) {
					continue;
				}
				aTargetSiteUrlList.add(siteUrl);
				processExcludeFilters(filterList, personalSitePath, siteUrl, VirtualDirType.PERSONAL_SITE);
			}
			String oneDrivePath = userId + "/" + "OneDrive";
			// A selected OneDrive is resolved only when the personal site is not selected or its
			// top dir is excluded. Its URL is added to the backup list only when the personal site
			// is not selected; otherwise only the filters learn the URL.
			if (!deselectedSourceList.contains(oneDrivePath) &&
			    backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(oneDrivePath, ResourceType.ONEDRIVE.name()))) {
				if (backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(oneDrivePath, ResourceType.ONEDRIVE.name()))) {
					boolean isPsiteSelected = backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(personalSitePath,
							ResourceType.PERSONAL_SITE.name()));
					if (!isPsiteSelected || isTopDirExcluded(filterList, personalSitePath)) {
						siteUrl = sourceMgr.resolveOneDriveUrl(userId, true);
						if (siteUrl != null && !"".equals(siteUrl)) {
							processExcludeFilters(filterList, oneDrivePath, siteUrl, VirtualDirType.ONEDRIVE);
							if (!isPsiteSelected) {
								aTargetSiteUrlList.add(siteUrl);
							}
						}
					}
				}
			} else {
				// A OneDrive that is deselected or simply not selected goes to the deselection
				// list whenever its URL can be found.
				siteUrl = sourceMgr.findOneDriveUrl(userId);
				if (siteUrl != null && !"".equals(siteUrl)) {
					aTargetArchiveSiteUrlList.add(siteUrl);
					processExcludeFilters(filterList, oneDrivePath, siteUrl, VirtualDirType.ONEDRIVE);
				}
			}
		}
		// Group sites and channels are handled only with shortcuts on and the groups root related.
		// A failure to list groups is recorded as an error and ends this step.
		if (this.includeShortcuts) {
			if (!backupSet.isRelated(new com.ixdaria.ani.util.TypedSource("Office 365/Groups", ResourceType.GROUPS.name()))) {
				return;
			}
			List groupList;
			try {
				groupList = exoBackupMgr.listGroups();
			} catch (SourceLookupException e) {
				String msg =
						"[BackupOffice365Cmd.findTargetSiteCollectionList] Failed to list Groups for resolving GroupSites. " +
						e.getMessage();
				addError(msg);
				return;
			}
			for (SourceItem srcItem : (List<SourceItem>) groupList) {
				String groupId = srcItem.getPath();
				String groupSitePath = groupId + "/" + "Group Site";
				String siteUrl;
				boolean isDeselected = deselectedSourceList.contains(groupSitePath);
				// Groups whose site is neither deselected nor selected are skipped entirely,
				// channels included. For the rest, the site URL is mapped onto the Exchange
				// manager under the group-site path. A missing URL only produces a warning, and
				// channel handling still goes on.
				if (isDeselected ||
				    backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(
						    groupSitePath, ResourceType.GROUP_SITE.name()))) {
					siteUrl = sourceMgr.resolveGroupSiteUrl(groupId, true);
					if (siteUrl != null && !"".equals(siteUrl)) {
						processExcludeFilters(filterList, groupSitePath, siteUrl, VirtualDirType.GROUP_SITE);
						exoBackupMgr.mapSiteUrl(groupSitePath, siteUrl);
						if (isDeselected) {
                            aTargetArchiveSiteUrlList.add(siteUrl);
                        } else {
                            aTargetSiteUrlList.add(siteUrl);
                        }
					} else {
						addWarning("Skip backup '" + groupSitePath + "' as target site collection is not found");
					}
				} else {
					continue;
				}

				String channelPath = groupId + "/" + "Channels";
				// Channel handling first requires the SharePoint app to be usable, which may
				// throw. Each private channel with a non-empty id and URL is mapped, then selected
				// (or, for a deselected group, deselected) and passed to the filters. A failed
				// lookup leaves the group's channels out without a message.
				if (backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(channelPath, ResourceType.CHANNELS.name()))) {
					checkSharePointApp();
					try {
						Map channelUrlMap = sourceMgr.resolvePrivateChannelSites(groupId, true);

						for (Iterator i = channelUrlMap.entrySet().iterator(); i.hasNext(); ) {
							Map.Entry e = (Map.Entry) i.next();
							String channelId = (String) e.getKey();
							String channelUrl = (String) e.getValue();
							if (channelId != null && !channelId.isEmpty() &&
									channelUrl != null && !channelUrl.isEmpty()) {
								String privateChannelPath =  groupId + "/" + "Private Channel Sites" + "/" + channelId;
								exoBackupMgr.mapSiteUrl(privateChannelPath, channelUrl);
								if (isDeselected) {
                                    aTargetArchiveSiteUrlList.add(channelUrl);
                                } else {
									backupSet.addSelectedSource(privateChannelPath);
                                    aTargetSiteUrlList.add(channelUrl);
                                }
								processExcludeFilters(filterList, privateChannelPath, channelUrl,
								                      VirtualDirType.GROUP_PRIVATE_CHANNEL_SITE);
							}
						}
					} catch (SourceLookupException e) {
						// ignored
					}
				}
			}
		}
	}

	/**
	 * Throws when the access info cannot use an app. When the app lacks consent, it looks up the
	 * app, adds any missing permissions, and then always throws with a consent URL, so channel
	 * backup cannot go on until consent is granted. A consented app only has its SharePoint
	 * permissions ensured.
	 */
	@SneakyThrows
	private void checkSharePointApp() {
		Office365Account acc = ((Office365SourceManager) sourceManager).getExchangeManager()
				.getAccount();
		AccessInfo accInfo = acc.getAccessInfo();
		if (!accInfo.supportsApp()) {
			String msg = "Access info does not support app.";
			Exception e = new Exception(msg);
			logException(msg, e);
			throw e;
		}
		String appName = AppRegistrationUtil.resolveApp(accInfo.getTenantId(), this.appContext.getProductName(), 0).appName;
		if (!AppRegistrationUtil.isAppConsented(accInfo, true)) {
			AppInfo appInfo =
					acc.getAppManager().findApp(accInfo.getAppId());
			if (appInfo == null) {
				String msg = "Failed to get app '" + accInfo.getAppId() + "'.";
				Exception e = new Exception(msg);
				logException(msg, e);
				throw e;
			}
			if (!appInfo.hasRequiredPermissions()) {
				try {
					acc.getAppManager().updateAppPermissions(appInfo.getId(), appInfo.getRequiredPermissions());
				} catch (GraphException e) {
					logException("Failed to update app API permissions. Reason=" + e, e);
					throw e;
				}
			}
			String url = AppRegistrationUtil.getConsentUrl(accInfo.getAppId(), appName);
			String msg =
					"Updated App permissions required for backing up SharePoint sites. Please grant the permissions by accessing the following URL: " +
					url;
			Exception e = new Exception(msg);
			logException(msg, e);
			throw e;
		}
		Office365BackupUtil.ensureAppPermissions(acc.getAppManager(), accInfo,
				Office365BackupUtil.SHAREPOINT_APP_PERMISSIONS, appName);
	}

	/**
	 * Adds the chats root only when the set's shortcuts include chats.
	 */
	private void addChatsPath(List aOriginalChatsPath) {
		if (!IncludeShortcutUtil.includesChats(backupSet.getIncludeShortcuts())) {
            return;
        }
		aOriginalChatsPath.add("Office 365/Chats");
	}

	/**
	 * Lets every exclude filter map the virtual path to its resolved site URL for the given type;
	 * a null filter list is a no-op.
	 */
	private void processExcludeFilters(List filterList, String userKey, String siteUrl, VirtualDirType sourceType) {
		if (filterList == null) {
            return;
        }
		for (M365ExcludeFilter filter: (List<M365ExcludeFilter>)filterList) {
			filter.processVirtualDir(userKey, siteUrl, sourceType);
		}
	}

	/**
	 * Only a personal-site root path can match. It counts as excluded when some filter's top dir
	 * equals the path exactly.
	 */
	private boolean isTopDirExcluded(List aFilterList, String aPersonalSiteUrl) {
		if (aFilterList == null || !Office365SourceManager.isPersonalSiteRoot(
				aPersonalSiteUrl)) {
            return false;
        }
		for (M365ExcludeFilter filter: (List<M365ExcludeFilter>)aFilterList) {
			if (aPersonalSiteUrl.equals(filter.getTopDir())) {
                return true;
            }
		}
		return false;
	}

	/**
	 * Personal-site and OneDrive sub-paths are rewritten to their target form. Roots and other
	 * paths are kept as they are. A rewritten deselection path is kept only when the set does not
	 * mark it as partial. When a site URL is found, the URL with the key's segments from index 4
	 * onward joined by slashes is recorded. Personal-site URLs are resolved through the backup
	 * path only for selections whose key contains the tenant domain.
	 */
	private List expandSourcePaths(List aOriginalKeyList, List aSiteUrlList, boolean aForBackup)
	throws SourceLookupException {
		List expandedKeyList = new ArrayList();
		Office365SourceManager sourceMgr = (Office365SourceManager) sourceManager;
		for (String key : (List<String>)aOriginalKeyList) {
			String targetPath = null;
			String siteUrl = null;
			if (!Office365SourceManager.isPersonalSiteRoot(key) &&
			    Office365SourceManager.isPersonalSitePath(key)) {
				targetPath = Office365SourceManager.toPersonalSitePath(key);
				siteUrl = sourceMgr.resolvePersonalSiteUrl(key, aForBackup &&
				                           key.contains(
						                           getTenantDomain()));
			} else {
				if (Office365SourceManager.isOneDriveRoot(key) ||
				    !Office365SourceManager.isOneDrivePath(key)) {
					expandedKeyList.add(key);
					continue;
				}
				targetPath = Office365SourceManager.toOneDrivePath(key);
				siteUrl = sourceMgr.findOneDriveUrl(key);
			}

			if (aForBackup || !backupSet.isPartial(targetPath)) {
                expandedKeyList.add(targetPath);
            }
			if (siteUrl != null && !"".equals(siteUrl)) {
				String[] paths = StringUtil.split(key, "/");
				aSiteUrlList.add(siteUrl + "/" + StringUtil.join(paths, "/", 4, paths.length));
			}
		}
		return expandedKeyList;
	}

	/**
	 * Applies the target lists to the set. When the site-collections root is selected, personal
	 * sites not in the target list are deselected, and so are team sites when shortcuts are on;
	 * without SharePoint access the whole root is deselected. Target URLs are then selected, and
	 * archive URLs are deselected when they are currently selected and not already deselected.
	 */
	private void reviseSiteCollections(List aSiteUrlList, List aArchiveSiteUrlList) {
		if (backupSet.getSelectedSourceKeyList().isEmpty()) {
            return;
        }
		Office365SourceManager sourceMgr = (Office365SourceManager) sourceManager;
		String siteCollectionPath = "Office 365/Site Collections";
		if (backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(siteCollectionPath, ResourceType.SITE_COLLECTIONS.name()))) {
			if (sourceMgr.hasSharePointAccess()) {
				SharePointSourceManager spSourceMgr = sourceMgr.getSharePointManager();
				ArrayList currentPersonalSites = null;
				if (spSourceMgr != null) {
                    currentPersonalSites = spSourceMgr.listSites(SiteFilter.PERSONAL);
                }
				if (currentPersonalSites != null) {
                    for (Iterator i = currentPersonalSites.iterator(); i.hasNext(); ) {
						SiteCollectionSource site = (SiteCollectionSource) i.next();
						if (!aSiteUrlList.contains(site.getPath())) {
                            backupSet.deselectAll(site, sourceManager, false);
                        }
					}
				}
                if (includeShortcuts) {
					List teamSiteUrls = new ArrayList();
					try {
						// The Teams group iterator is closed after its site URLs are gathered and
						// pruned. A Graph failure only adds an error, and the rest of the revision
						// goes on.
						Iterator i = sourceMgr.listTeamsGroups();
						if (i != null) {
							try {
								while (i.hasNext()) {
									TeamsGroup group = (TeamsGroup) i.next();
									teamSiteUrls.add(group.getSiteUrl());
								}
								ArrayList currentTeamSites = null;
								if (spSourceMgr != null) {
                                    currentTeamSites = spSourceMgr.listSitesByUrl(teamSiteUrls);
                                }
								if (currentTeamSites != null) {
                                    for (Iterator i2 = currentTeamSites.iterator(); i2.hasNext(); ) {
										SiteCollectionSource site = (SiteCollectionSource) i2.next();
										if (!aSiteUrlList.contains(site.getPath())) {
                                            backupSet.deselectAll(site, sourceManager, false);
                                        }
									}
								}
							} finally {
								if (i instanceof CloseableIterator) {
                                    ((CloseableIterator)i).close();
                                }
							}
						}
					}
					catch (GraphException e) {
						addError("Unable to list Teams groups with reason: " + e.getMessage());
					}
                }
			} else {
				backupSet.deselectAll(new com.ixdaria.ani.util.TypedSource(siteCollectionPath, ResourceType.SITE_COLLECTIONS.name()), sourceManager, false);
			}
		}
		for (Iterator i = aSiteUrlList.iterator(); i.hasNext(); ) {
			String url = (String) i.next();
			backupSet.addSelectedSource(url);
		}
		List deselectedList = backupSet.getDeselectedSourceList();
		for (Iterator i = aArchiveSiteUrlList.iterator(); i.hasNext(); ) {
			String url = (String) i.next();
			if (!deselectedList.contains(url) &&
			    backupSet.isSelected(new com.ixdaria.ani.util.TypedSource(url, SiteSourceType.SITE_COLLECTION.name()))) {
                backupSet.addDeselectedSource(url);
            }
		}
	}

	/**
	 * Always an empty list, so no sources are reported as obsolete.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected List listObsoleteSources(BackupSet aRefBs) {
		return new LinkedList();
	}

	/**
	 * Returns false, after logging, when the access info is missing, when validation fails with a
	 * stored credential, or on any other exception. An authentication failure when no credential
	 * is stored may still let the run go on. An incomplete MFA setup blocks the run only when
	 * isMfaRequired says so, and otherwise logs a warning about a slower run.
	 */
	private boolean canPerformBackup() {
		String subject = "[BackupOffice365Cmd.canPerformBackup] ";
		AccessInfo accInfo = null;
		try {
			accInfo =
					(AccessInfo)backupSet.getAccessInfo(backupSet.getOffice365ExchangeOnlineDestination());
			Office365BackupUtil.validateAccessInfo(accInfo, this.appContext.getLocale(), this.appContext.isInteractive());
		} catch (AccessInfoNotFoundException e) {
			this.backupLog.logError(subject + e.getMessage());
			return false;
		} catch (AuthException e) {
			// An invalid-credential failure with a non-empty credential stops the run.
			if ((e instanceof InvalidCredentialException) &&
					accInfo != null &&
					accInfo.getCredential() != null &&
					!"".equals(accInfo.getCredential())) {
				this.backupLog.logError(subject + e.getMessage());
				return false;
			}
			// Any accInfo whose credential is not the empty string, including a null credential,
			// stops here, so the MFA check below is reached only when accInfo is null or its
			// credential is empty.
			if (accInfo != null &&
				!"".equals(accInfo.getCredential())) {
				this.backupLog.logError(subject + e.getMessage());
				return false;
			}
			if (AuthException.isMfaIncomplete(e)) {
				if (isMfaRequired()) {
					this.backupLog.logError(MessageBundle.INSTANCE.getMessage(
							"OFFICE_365_MFA_SETTINGS_INCOMPLETE_FOR_BSET", this.appContext.getLocale()) + " " +
					           MessageBundle.INSTANCE.getMessage(
							           "OFFICE_365_MFA_BLOCK_PROCESS_RUN", this.appContext.getLocale()));
					return false;
				}
				this.backupLog.logWarning(MessageBundle.INSTANCE.getMessage(
						"OFFICE_365_MFA_SETTINGS_INCOMPLETE_FOR_BSET", this.appContext.getLocale()) + " " +
				            MessageBundle.INSTANCE.getMessage(
						            "OFFICE_365_MFA_PROCESS_RUN_SLOWER", this.appContext.getLocale()));
			}
		} catch (Exception e) {
			this.backupLog.logError(subject + ExceptionFormatter.format(e, true));
			return false;
		}
		return true;
	}

	/**
	 * MFA is required when the shortcuts (or, without shortcuts, the application settings) demand
	 * it. It is also required as soon as any selected key is a site collection, a OneDrive, a
	 * personal site, a group path or a user path.
	 */
	private boolean isMfaRequired() {
		List sl = backupSet.getSelectedSourceList();
		if (this.includeShortcuts) {
			if (IncludeShortcutUtil.requiresMfaForShortcuts(backupSet.getIncludeShortcuts())) {
                return true;
            }
		} else {
			Office365ExchangeOnlineSettings backupSetSettings =
					(Office365ExchangeOnlineSettings) backupSet.getApplicationSettings();
			if (IncludeShortcutUtil.requiresMfaForSettings(backupSetSettings)) {
                return true;
            }
		}
		for (Iterator iterator = sl.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			if (SharePointSourceManager.isSiteCollection(key) ||
				Office365SourceManager.isOneDrivePath(key) ||
				Office365SourceManager.isPersonalSitePath(key) ||
				Office365SourceManager.isGroupsPath(key) ||
				Office365SourceManager.isUserPath(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Synchronizes the destination's user list with the selected sources.
	 */
	private void syncDestinationUsers() {
		// Locks on sessionInfo so that only one thread at a time pushes the user list. Every
		// source listed for the set is sent as a user to add, and the delete list is always empty.
		// Nothing happens with no Office 365 destination or no connection.
		Office365Destination dst =
				getOffice365Destination();
		synchronized (sessionInfo) {
			if (dst != null &&
			    sessionInfo.isConnected()) {
				List source2Add = new LinkedList();
				List source2Delete =
						new LinkedList();
				for (SourceItem user: (List<SourceItem>) ((Office365SourceManager) sourceManager)
						.listSources(this.backupSet)) {
					source2Add.add(dst.toDestinationUser(user));
				}
				dst.updateUsers(source2Add, source2Delete);
			}
		}
	}

	/**
	 * Registers a destination user only for three-segment paths the account recognises as user
	 * sources. The id is the upper-cased third segment and the name is that segment unchanged.
	 * Creation or registration failures are ignored.
	 */
	private void registerSourceUser(String aSourcePath) {
		if (this.destinationManager == null) {
            return;
        }
		SourcePath path = new SourcePath(aSourcePath);
		Office365Account exoAcc = ((Office365SourceManager) sourceManager).getExchangeManager().getAccount();
		if (path.parts.length == 3 && exoAcc.isUserSource(path, false)) {
			try {
				DestinationUser user =
						((Office365Destination)this.destinationManager).createUser(
								path.parts[2].toUpperCase(), path.parts[2]);
				this.destinationManager.registerUser(this.destination, user);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Used by expandSourcePaths to decide whether a personal-site key belongs to this tenant.
	 */
	private String getTenantDomain() {
		return ((Office365SourceManager) sourceManager).getExchangeManager().getAccount()
				.getAccessInfo().getTenantDomain();
	}

	/**
	 * This command exposes no general event listener; workload listeners come from the three
	 * getters below.
	 */
	@Override
	public EventListener getEventListener() {
		return null;
	}

	public EventListener getPrimaryListener() {
		return this.primaryListener;
	}

	public EventListener getSecondaryListener() {
		return this.secondaryListener;
	}

	public EventListener getTertiaryListener() {
		return this.tertiaryListener;
	}

	/**
	 * Reset state.
	 */
	@Override
	public synchronized void reset() {
		// Clears this command's state before the base reset runs.
		resetState();
		super.reset();
	}

	@Override
	protected void syncApplicationSettings() {
		// The backup set settings are sent to the server only when updating the user's application
		// settings from the Exchange account reports a change.
		User user = appContext.getUser();
		if (user != null &&
		    user.updateApplicationSettings(
				    backupSet.getID(), ((Office365SourceManager) sourceManager)
						    .getExchangeManager().getAccount())) {
			user.updateIncludeBackupSetSettingsToServer(this.sessionInfo.server, this.backupSet,
					this.destination, false,
					false,
					false,
					true,
					false,
					false,
					false,
					false,
					false,
					false);
		}
	}

	@Override
	protected SourceFileHandler createFileBackupHandler()
	{
		// File handling for the backup is done by a BackupFileHandler tied to this command.
		return new BackupFileHandler(this);
	}

	@Override
	protected void finalizeSharePoint() {
		// Clears the site manager's cache when SharePoint is in use; without a SharePoint manager
		// there is nothing to clear.
		SharePointSourceManager sm = ((Office365SourceManager) sourceManager).getSharePointManager();
		if (sm != null) {
            sm.getSiteManager().clearCache();
        }
	}
}
