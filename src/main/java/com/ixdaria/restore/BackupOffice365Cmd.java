/*
 * Runs one Office 365 backup as a parent command. It first rewrites the backup set's selections,
 * turning Personal Site, OneDrive, group site and private channel entries into target site paths.
 * It then checks access for each selected source and splits the work into per-site jobs, per-user
 * jobs and one shared public-folder job, which it hands to taskRunner before blocking until
 * released. A data synchronization check (DSC) decision is worked out once and cached, and its
 * time is saved after a completed run. A single-thread executor runs the pending task and is shut
 * down when the backup finishes.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.util.VersionUtil;
import com.ixdaria.obx.core.backup.file.AbstractCloudBackupManager;
import com.ixdaria.obx.core.backup.file.CloseableIterator;
import com.ixdaria.obx.core.backup.file.FileBackupException;
import com.ixdaria.obx.core.backup.file.FileCommitException;
import com.ixdaria.obx.core.backup.file.FileIndexException;
import com.ixdaria.obx.core.backup.file.HotUploadException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadProvider;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.core.backup.hotUpload.Office365HotUploadProvider;
import com.ixdaria.obx.core.backup.hotUpload.Office365HotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineDestination;
import com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineSettings;
import com.ixdaria.obx.cxp.cloud.Statistics;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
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

public class BackupOffice365Cmd extends BaseBackupCmd implements ChangeMarker, Backupable, ActualValueProvider
{
	/**
	 * Raw value of the interval system property, read once when the class loads; it is null when
	 * the property is not set.
	 */
	private final static String dscIntervalOption = System.getProperty("Office365.DSCInterval");

	// Falls back to 60 when the debug option is missing or invalid
	private static final int dscIntervalSeconds = getDSCInterval();

	/**
	 * One shared instance, passed to prepareJobBackupSet for every job backup set this class
	 * builds.
	 */
	private static final List exclusionList = new ExclusionList();
	/**
	 * One thread group shared by every instance of this command.
	 */
	static final ThreadGroup threadGroup = new ThreadGroup("[BackupOffice365Cmd]");

	/**
	 * Access results keyed by source path, filled while selected sources are checked and read
	 * later by newUserBackupCmd to decide whether Outlook is deselected. Capacity 4, load factor
	 * 0.75, concurrency level 2.
	 */
	private ConcurrentHashMap sourceResults = new ConcurrentHashMap(4, 0.75f, 2);
	/**
	 * Single worker thread; it only runs the PendingTask submitted by startPendingTask.
	 */
	private final ExecutorService executor;
	/**
	 * Null until startPendingTask first runs, which keeps a second call from submitting another
	 * task.
	 */
	private Future pendingTask;
	/**
	 * breakDownDone is set once every job has been submitted. backupSelectedSources then returns
	 * only after breakDownReleased becomes true.
	 */
	boolean breakDownDone = false;
	boolean breakDownReleased = false;
	/**
	 * Cached result of isDscDue; null means it has not been worked out yet.
	 */
	private Boolean dscDue = null;

	/**
	 * Lower-cased user keys collected by addUserSourceKeys and handed to each user job. userNames
	 * goes to site jobs and userIds to the shared job. The sets are concurrent because the jobs
	 * they are passed to may read them.
	 */
	private final Set userKeys = ConcurrentHashMap.newKeySet();
	private final Set userNames = ConcurrentHashMap.newKeySet();
	private final Set userIds = ConcurrentHashMap.newKeySet();
	/**
	 * Taken from the backup set in the constructor. It switches on shortcut handling in source
	 * revision, job creation and the blocking-source check.
	 */
	private final boolean includeShortcuts;

	/**
	 * Each listener is built with this command, and registerListeners attaches it to the matching
	 * source logger.
	 */
	private CloudEventListener userListener = new UserListener(this);
	private CloudEventListener siteListener = new SiteListener(this);
	private CloudEventListener groupListener = new GroupListener(this);

	/**
	 * dscIntervalOption is declared above dscIntervalSeconds, so static initialization has set it
	 * before this runs. A missing, empty or non-numeric value gives 60; for example "abc" makes
	 * parseInt throw, the throwable is caught, and 60 is returned.
	 */
	private static int getDSCInterval()
	{
		try
		{
			return dscIntervalOption != null && !"".equals(dscIntervalOption) ? Integer.parseInt(dscIntervalOption) : 60;
		} catch (Throwable t)
		{
			return 60;
		}
	}

	/**
	 * The executor uses a BackupThreadFactory bound to this command. includeShortcuts is read from
	 * the backup set after initialize() returns.
	 */
	public BackupOffice365Cmd(CloudConnector connector, BackupSet backupSet, String uname, String cmdOpts, BackupLogger logger, String tmpDir, BackupOptions options, AbstractDestination destination)
	{
		super(connector, backupSet, uname, cmdOpts, logger, tmpDir, options, destination);
		executor = Executors.newFixedThreadPool(1, new BackupThreadFactory(this, connector, backupSet, uname));
		initialize();
		includeShortcuts = backupSet.hasIncludeShortcuts();
	}

	/**
	 * Passes null for two of the handler's arguments and the runtime options from settings.
	 */
	@Override
	protected void createBackupHandler()
	{
		backupHandler = new BackupHandler(this,
		                    connector,
		                    logger,
		                    backupSet,
		                    backupTime,
		                    startTime,
		                    reporter,
		                    rtReportQueue,
		                    officeSource,
		                    null,
		                    ioLimits,
		                    tempDir,
		                    fileMetadata,
		                    null,
		                    settings.getRuntimeOptions());
	}

	/**
	 * Does nothing unless officeSource is an Office365Users. The user handler gets the user
	 * listener, the public folder source gets the group listener, and the site source gets the
	 * site listener. The site source's cloud manager is also cast to SiteInfo and given a new
	 * ItemListener.
	 */
	@Override
	protected void registerListeners()
	{
		if (!(officeSource instanceof Office365Users))
			return;

		AbstractCloudBackupManager manager = officeSource.getUserHandler();
		if (manager != null)
			manager.getCloudMgr().getLogger().addListener(getUserListener());

		manager = officeSource.getPublicFolderSource();
		if (manager != null)
			manager.getCloudMgr().getLogger().addListener(getGroupListener());

		manager = officeSource.getSiteSource();
		if (manager != null)
		{
			manager.getCloudMgr().getLogger().addListener(getSiteListener());
			ItemListener itemListener = new ItemListener(this);
			((SiteInfo) manager.getCloudMgr()).addItemListener(itemListener);
		}
	}

	/**
	 * Removes the user and site listeners from the loggers they were added to, again only for an
	 * Office365Users source.
	 */
	@Override
	public void unregisterListeners()
	{
		if (!(officeSource instanceof Office365Users))
			return;

		AbstractCloudBackupManager manager = officeSource.getUserHandler();
		if (manager != null)
			manager.getCloudMgr().getLogger().removeListener(getUserListener());

		manager = officeSource.getSiteSource();
		if (manager != null)
			manager.getCloudMgr().getLogger().removeListener(getSiteListener());
	}

	/**
	 * The hot upload handler ties together the backup handler, the user handler and the cloud sync
	 * handler, which may be null.
	 */
	@Override
	protected void initHandler(boolean checkTempFolder)
	{
		hotUploadHandler = new HotUploadHandler(connector,
		                                        backupSet,
		                                        sourceOptions,
		                                        logger,
		                                        backupHandler,
		                                        officeSource.getUserHandler(),
		                                        getCloudHandler(),
		                                        destination,
		                                        tempDir);
	}

	/**
	 * Returns null when cloudSync is null or is not a CloudSyncHandler, so every caller has to
	 * check for null.
	 */
	protected CloudSyncHandler getCloudHandler()
	{
		return cloudSync instanceof CloudSyncHandler ? (CloudSyncHandler) cloudSync : null;
	}

	/**
	 * The post check runs only after a successful result. A failed result is returned as it is.
	 */
	@Override
	protected BackupResult runWithPostCheck() throws LotusException, ConfigException, IOException, SQLException
	{
		BackupResult result = super.runWithPostCheck();
		if (!result.success)
			return result;
		runPostCheck();
		return result;
	}

	/**
	 * The work runs in order: version-based DSC reset, authentication notice, cloud sync remote
	 * files, the base preparation, then persisting list-all statuses and the DSC time. The DSC
	 * part reads getResult().state, so it depends on what the earlier steps leave there.
	 */
	@Override
	protected void prepareBackup() throws MapiException
	{
		// Reset the last DSC time when the client version is missing or below the required level
		if (clientVersion == null
				|| (connector.isFullClient() && !VersionUtil.isAtLeast(clientVersion.getVersion(), "8.5.0.72"))
				|| (connector.isLiteClient() && !VersionUtil.isAtLeast(clientVersion.getVersion(), "4.4.0.5")))
		{
			destination.getStatistics().setLastOffice365DSCTime(-1);
		}

		Office365Account o365Account = officeSource.getUserHandler().getAccount();
		AuthenticationMode authenticationMode = o365Account.getAuthenticationMode();

		logNotice("Account = " + o365Account.getAccountName() + ", AuthenticationMode = " + authenticationMode.getName());

		if (AuthenticationMode.MODERN == authenticationMode)
			reportMessage(Messages.bundle.getMessage("OFFICE365_BACKUP_SURVEY_LIST_SETTINGS_NOT_SUPPORT_ALLOW_MULTIPLE_MSG", connector.getLocale()));

		CloudSyncHandler cloudSyncHandler = getCloudHandler();
		// Remote items are built while holding the settings lock, and only when cloud sync is
		// enabled. Each selected item file becomes one remote file, and the folder list is passed
		// empty.
		synchronized (settings)
		{
			if (cloudSyncHandler != null && settings.isCloudSyncEnabled())
			{
				LinkedList newRemoteFiles = new LinkedList();
				LinkedList newRemoteFolders = new LinkedList();

				for (Office365ItemFile sosf : (List<Office365ItemFile>) officeSource.getSelectedItemFiles(backupSet))
					newRemoteFiles.add(cloudSyncHandler.toRemoteFile(sosf));

				cloudSyncHandler.addRemoteItems(newRemoteFiles, newRemoteFolders);
			}
		}

		super.prepareBackup();

		User user = connector.getUser();
		Office365ExchangeOnlineDestination dest = user.getBackupSet(backupSet.getID()).getOffice365ExchangeOnlineDestination();
		Office365Users sources = this.officeSource;

		boolean isUpdated = false;

		// Each status is copied from the account or site configuration only when the destination
		// still has NOT_SET and the source has a real value. One write then persists both.
		if (dest.getListAllUsersStatus() == ListAllUsersStatus.NOT_SET)
		{
			ListAllUsersStatus listAllUsersStatus = sources.getUserHandler().getAccount().getListAllUsersStatus();
			if (listAllUsersStatus != ListAllUsersStatus.NOT_SET)
			{
				dest.setListAllUsersStatus(listAllUsersStatus);
				isUpdated = true;
			}
		}

		if (dest.getListAllSitesStatus() == ListAllSitesStatus.NOT_SET)
		{
			OfficeSourceConfig sc = sources.getSiteSource();

			if (sc != null)
			{
				ListAllSitesStatus listAllSitesStatus = sc.getSiteDriveConfig().getListAllSitesStatus();
				if (listAllSitesStatus != ListAllSitesStatus.NOT_SET)
				{
					dest.setListAllSitesStatus(listAllSitesStatus);
					isUpdated = true;
				}
			}
		}

		if (isUpdated)
		{
			// A failed write is logged at debug level only and does not stop the preparation.
			try
			{
				user.writeDestinationOffice365ListAllUsersAndSitesStatus(connector, backupSet.getID());
				logger.debug("Updated Office365 ListAllUsersStatus and ListAllSitseStatus");

			} catch (Throwable t)
			{
				logger.debug("Failed to update ListAllUsersStatus and ListAllSitesStatus (Reason: " + t.getMessage() + ")");
			}
		}

		// When the check is due, backupTime (pattern yyyy-MM-dd-HH-mm-ss) is stored as the
		// last DSC time. It goes both on this destination and on the user's backup set copy, and
		// is then persisted.
		if (getResult().state == TaskState.COMPLETED || getResult().state == TaskState.COMPLETED_WITH_WARNING)
		{
			// Uses the cached decision, so only the first call reads the statistics.
			boolean checkerDue = isDscDue();
			if (checkerDue)
			{
				String myDestId = destination.getID();
				Statistics myDestStats = destination.getStatistics();
				// backupTime is parsed with the same pattern and stored as epoch milliseconds.
				Long lastDSCTime = DateUtil.parse(backupTime, "yyyy-MM-dd-HH-mm-ss").getTime();
				myDestStats.setLastOffice365DSCTime(lastDSCTime);
				String myBSetId = backupSet.getID();
				BackupSet myBSet = user.getBackupSet(myBSetId);
				AbstractDestination myDest = myBSet != null ? myBSet.getDestination(myDestId) : null;

				// The live destination is updated whether or not the user's copy is found. The
				// write to storage happens only when the copy exists.
				if (myDest != null)
				{
					myDest.getStatistics().setLastOffice365DSCTime(lastDSCTime);

					try
					{
						user.writeDestinationOffice365DSCStatus(connector, myBSetId, myDestId);
						logger.debug("Updated Office365 data synchronization check statistics");
					} catch (Throwable t)
					{
						logger.debug("Failed to update Office365 data synchronization check statistics (Reason: " + t.getMessage() + ")");
					}
				}
			}
		}
	}

	/**
	 * taskRunner is told this command is complete only when the base finish succeeds. The executor
	 * is shut down either way.
	 */
	@Override
	protected void finishBackup() throws ConfigException, FileCommitException, FileIndexException, HotUploadException, IOException, InterruptedException, SQLException
	{
		try
		{
			super.finishBackup();
			
			taskRunner.complete(this);
		} finally
		{
			shutdownExecutor(60, TimeUnit.SECONDS);
		}
	}

	/**
	 * Asks the executor to stop and waits up to the timeout. If the wait runs out, running work is
	 * interrupted with shutdownNow. An interrupt during the wait also calls shutdownNow and is
	 * then rethrown to the caller.
	 */
	private void shutdownExecutor(long timeout, TimeUnit unit) throws InterruptedException
	{
		executor.shutdown();
		try
		{
			if (!executor.awaitTermination(timeout, unit))
			{
				executor.shutdownNow();
			}
		} catch (InterruptedException e)
		{
			executor.shutdownNow();

			throw e;
		}
	}

	@Override
	protected String getModuleNotEnabledMessage()
	{
		return Messages.bundle.getMessage("BS_OFFICE365_MODULE_NOT_ENABLED", connector.getLocale());
	}

	@Override
	protected boolean isMailEnabled()
	{
		return connector.getUser().isOffice365MailEnabled();
	}

	@Override
	protected String getModuleName()
	{
		return "Office 365";
	}

	/**
	 * The hot upload task gets the module name and the account from the user handler.
	 */
	@Override
	protected HotUploadTask createHotUploadTask(HotUploadProvider hotUpload) throws HotUploadException
	{
		return new Office365HotUploadTask(connector,
		                          hotUploadHandler,
		                          hotUpload,
		                          logger,
		                          getModuleName(),
		                          officeSource.getUserHandler().getAccount());
	}

	@Override
	protected HotUploadProvider createHotUploadHandler()
	{
		// The literal false is passed through, together with includeShortcuts.
		return new Office365HotUploadProvider(connector,
		                        officeSource,
		                        backupSet,
		                        logger,
		                        tempDir,
		                        false,
		                        hotUploadHandler,
		                        includeShortcuts);
	}

	/**
	 * Synchronized so the decision is worked out once per command even with several callers.
	 * checkDscDue compares the interval in seconds against the stored last DSC time and
	 * backupTime. The debug line shows both the effective interval and the raw property.
	 */
	@Override
	protected synchronized boolean isDscDue()
	{
		if (dscDue == null)
		{
			logger.debug("Microsoft 365 Data Synchronization Check Interval: Effective = \"" + dscIntervalSeconds + "\"; Debug Option = \"" + dscIntervalOption + "\"");

			Statistics myDestStats = destination.getStatistics();
			long lastDSCTime = myDestStats.getLastOffice365DSCTime();

			dscDue = checkDscDue("Office 365", dscIntervalSeconds, lastDSCTime, backupTime, logger);
		}

		return dscDue;
	}

	@Override
	protected void doBackup() throws BackupStepException, BackupException, CloudException2, FileBackupException, FileIndexException
	{
		super.doBackup();

		doBackupIfAllowed();
	}

	/**
	 * Calls the base backup only when the connector allows it for these options and temp
	 * directory. Otherwise it returns without doing anything.
	 */
	protected void doBackupIfAllowed() throws BackupStepException, BackupException, CloudException2, FileBackupException, FileIndexException
	{
		if (connector.isBackupAllowed(options, logger, tempDir, true))
		{
			super.doBackup();
		}
	}

	/**
	 * Returns early on cancellation or failed access validation. Calling isDscDue here fills the
	 * cached decision before any job starts. If getBreakDownSources gives a map, one job per
	 * source runs; otherwise the whole set goes through a single hot upload run.
	 */
	@Override
	protected void backupSources(HotUploadTask hotUpload, List excludedFiles) throws ServiceException, SourceException, FileRestoreException, HotUploadException, IOException, InterruptedException, SQLException
	{
		if (isCancelled())
			return;

		if (!canPerformBackup())
			return;

		isDscDue();
		Office365Users sources = officeSource;
		LinkedHashMap userBackupCmds = sources.getBreakDownSources(backupSet);

		sources.filterBreakDownSources(userBackupCmds);

		if (userBackupCmds != null)
		{
			backupBreakDownSources(hotUpload.getSourceHandler(), userBackupCmds);
		}
		else
		{
			hotUpload.run(backupSet, excludedFiles, getFilterList());
		}
	}

	/**
	 * Maps a source path to a message key by its second segment. "Office 365/Users/u1" gives
	 * MAILBOX, "Office 365/Site Collections/s1" gives SITE_COLLECTION, and "Office 365" alone
	 * gives OFFICE365. An unknown second segment is returned as it is.
	 */
	private static String getSourceType(String name)
	{
		String[] names = StringUtil.split(name, "/");
		if (names.length < 2)
		{
			return "OFFICE365";
		}
		else if ("Users".equals(names[1]))
		{
			return "MAILBOX";
		}
		else if ("Site Collections".equals(names[1]))
		{
			return "SITE_COLLECTION";
		}
		else if ("Public Folders".equals(names[1]))
		{
			return "PUBLIC_FOLDERS";
		}
		return names[1];
	}

	/**
	 * type is a message key and is localized first. The resulting skip text is then wrapped
	 * together with the reason.
	 */
	private String getSkipMessage(String type, String name, String reason)
	{
		String skipMsg = Messages.bundle.getMessage("SKIP_BACKUP", connector.getLocale(), new Object[] { Messages.bundle.getMessage(type, connector.getLocale()), name });
		return Messages.bundle.getMessage("MSG_WITH_REASON", connector.getLocale(), new Object[] { skipMsg, reason });
	}

	/**
	 * Goes through the break-down map in insertion order. Each key is checked for existence and
	 * access, then turned into a site job, a user job, or an entry for the single shared
	 * public-folder job. After the loop it blocks until breakDownReleased is set.
	 */
	@Override
	protected void backupSelectedSources(LinkedHashMap sources) throws ServiceException, CloudRemoteException, BackupCancelledException, InterruptedException
	{
		Office365Users officeSources = officeSource;
		// This full selected-source list is passed only to user jobs whose handler reports
		// selected sources under their path.
		ArrayList selectedSources = officeSources.listSelectedSources(backupSet, false);
		// The pending task starts before any job is submitted. Later calls do nothing.
		startPendingTask();

		// Collects the values of public folder and folder item keys. It is removed from each later
		// user's list and finally handed to one shared job. Because the map keeps insertion order,
		// only folders gathered from earlier keys are removed.
		ArrayList publicFolders = new ArrayList();
		for (Iterator i = sources.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();

			boolean sourceExists;
			try
			{
				sourceExists = officeSource.exists(key);
			} catch (UserNotFoundException e)
			{
				// A missing user on a site collection key is skipped silently, with output only in
				// debug mode. Any other key gets a warning.
				if (OfficeSourceConfig.isSiteCollectionKey(key))
				{
					if (debug)
					{
						System.out.println("[BackupOffice365Cmd.doBackupWithBreakDownSelectedSource] Skipped site due to no access: " + key + "error = " + e.getMessage());
					}
				}
				else
				{
					String errMsg = Messages.bundle.getMessage("MSG_WITH_REASON", connector.getLocale(),
					                                      new Object[] {
					                                                     Messages.bundle.getMessage("FAILED_TO_BACKUP", connector.getLocale(), new Object[] { key }),
					                                                     e.getMessage()
					                                       });

					logger.warn(errMsg);
				}
				onSourceSkipped();
				continue;
			} catch (SiteNotFoundException e)
			{
				logInfo(getSkipMessage("SITE_COLLECTION", key, e.getMessage()));
				onSourceSkipped();
				continue;
			} catch (Exception e)
			{
				// Other failures skip the source only when a ServiceException, SiteAccessException
				// or ConnectionException appears in the cause chain. Anything else is rethrown and
				// ends the whole loop.
				if (ExceptionUtil.findCause(e, new Class[]{ ServiceException.class, SiteAccessException.class, ConnectionException.class }) == null)
					throw e;

				logInfo(getSkipMessage(getSourceType(key), key, e.getMessage()));
				onSourceSkipped();
				continue;
			}

			if (!sourceExists)
			{
				// The wording depends on whether the user handler lists the key. A listed but
				// missing source points to missing access.
				if (officeSources.getUserHandler().isListed(key, false))
					logger.info(Messages.bundle.getMessage("BS_SRC_PATH_DOES_NOT_EXIST_OR_NO_ACCESS", connector.getLocale(), new Object[] { key }));
				else
					logger.info(Messages.bundle.getMessage("BS_SRC_PATH_DOES_NOT_EXIST", connector.getLocale(), new Object[] { key }));

				onSourceSkipped();
				continue;
			}

			if (OfficeSourceConfig.isSitePath(key))
			{
				if (!officeSources.canAccessSite(key))
				{
					logInfo(getSkipMessage("SITE_COLLECTION", key, "Cannot access site"));
					onSourceSkipped();
					continue;
				}
			}
			else if (Office365Users.isPublicFolderSource(key))
			{
				// A public folder source counts as accessible when listing it gives at least one
				// item. The iterator is closed in finally even if hasNext throws.
				Iterator su;
				su = officeSources.getUserHandler().listItems(key, "");
				SourceAccessResult result = new SourceAccessResult();
				try
				{
					result.setAccessible(su != null && su.hasNext());
				} finally
				{
					if (su instanceof CloseableIterator)
						((CloseableIterator) su).close();
				}

				sourceResults.put(key, result);
				if (!result.accessible)
				{
					// Inaccessible public folders are also removed from the backup set's
					// selection, so they are not backed up another way.
					backupSet.removeChildSelectedSource(key, true);
					reportMessage(getSkipMessage("PUBLIC_FOLDERS", key, "Cannot access public folder"));
					onSourceSkipped();
					continue;
				}
			}
			else if (PublicFolderSource.isFolderSetting(key) || PublicFolderSource.isPublicFolder(key) || PublicFolderSource.isTopFolder(key))
			{
				// no access check
			}
			else
			{
				// Mailbox and user keys are checked here. For an inaccessible result, only the
				// first MailboxNotFoundException or PermissionException in the error map is
				// reported, and the scan stops at it.
				SourceAccessResult result = officeSources.checkAccess(key, backupSet);
				sourceResults.put(key, result);
				if (!result.accessible)
				{
					Iterator<Map.Entry<String, Throwable>> itr = result.getErrors().entrySet().iterator();
					while (itr.hasNext())
					{
						Map.Entry<String, Throwable> errEntry = itr.next();
						String srcPath = errEntry.getKey();
						Throwable t = errEntry.getValue();
						if (t instanceof MailboxNotFoundException)
						{
							logError(t.getMessage(), null);

							reportMessage(getSkipMessage("MAIL", srcPath, "Mailbox does not exist / user has no Exchange Online license / logged in user does not have ApplicationImpersonation permission."));
							break;
						}
						else if (t instanceof PermissionException)
						{
							reportMessage(getSkipMessage("MAIL", srcPath, t.getMessage()));
							break;
						}
					}
				}

				// A user is skipped only when mailbox, site and drive access are all missing.
				// Someone with drive access but no mailbox still gets a job.
				if (!result.accessible && !result.hasSiteAccess && !result.hasDriveAccess)
				{
					backupSet.removeChildSelectedSource(key, true);
					reportMessage(getSkipMessage("MAILBOX", FileOps.getFileName(key), result.getReason()));
					onSourceSkipped();
					continue;
				}
			}

			// Cancellation is checked after the access checks and before registration and
			// submission, so no further jobs start.
			if (isCancelled())
				break;

			// Adds the source as a cloud sync site when it is a three-part user path.
			registerSite(key);

			ArrayList sourceUnderParents = (ArrayList) entry.getValue();
			try
			{
				if (OfficeSourceConfig.isSitePath(key))
				{
					OfficeSourceConfig sourceConfig = officeSources.getSiteSource();
					// Without a site source the key is passed over with no job and no message.
					if (sourceConfig == null)
						continue;

					SiteBackupCmdBase siteBackupCmd = newSiteBackupCmd(sourceUnderParents, key, sourceConfig, userNames);
					taskRunner.submit(this, siteBackupCmd);
				}
				else if (PublicFolderSource.isPublicFolder(key) || PublicFolderSource.isFolderItem(key))
				{
					publicFolders.addAll((Collection) entry.getValue());
				}
				else if (PublicFolderSource.isRoot(key))
				{
					// no need to consume
				}
				else
				{
					// Strips public folder paths already collected, so they are backed up only by
					// the shared job. A user whose list becomes empty gets no job.
					sourceUnderParents.removeAll(publicFolders);

					if (sourceUnderParents.size() > 0)
					{
						UserBackupCmdBase userBackupCmd = newUserBackupCmd(sourceUnderParents, key, selectedSources, userKeys);

						taskRunner.submit(this, userBackupCmd);
					}
				}

			} catch (Exception e)
			{
				String detail = " class = " + e.getClass();
				StackTraceElement[] elements = e.getStackTrace();
				for (StackTraceElement element : elements)
				{
					String classMethod = element.getClassName() + "." + element.getMethodName();
					detail += ", " + classMethod;
				}

				String errMsg = "[BackupOffice365Cmd.doBackupWithBreakDownSelectedSource] Failed to get backupCmd '" + key + "' , reason = " + ErrorFormatter.format(e, debug) + ", stack trace = " + detail;

				logger.error(errMsg);
			}
		}

		// The public folders from all keys go into one shared job, and only when the public folder
		// source exists.
		if (publicFolders.size() > 0)
		{
			PublicFolderSource publicFolderSource = officeSources.getPublicFolderSource();
			if (publicFolderSource != null)
			{
				SharedBackupCmdBase sharedBackupCmd = newSharedBackupCmd(publicFolders, "Office 365", publicFolderSource);
				taskRunner.submit(this, sharedBackupCmd);
			}
		}

		// The flag marks submission as finished. The sleep loop then polls once per second until
		// breakDownReleased is true.
		breakDownDone = true;
		while (!breakDownReleased)
		{
			Thread.sleep(1000);
		}
	}

	/**
	 * Each job has its own logger and a clone of the backup set limited to its source keys. The
	 * clone is prepared with the shared exclusion list.
	 */
	private SiteBackupCmdBase newSiteBackupCmd(ArrayList sourceUnderParents, String path, OfficeSourceConfig sourceConfig, Set userNames)
	{
		BackupLogger jobLogger = logProvider.createLogger();
		BackupSet jobBackupSet = backupSet.clone();
		jobBackupSet.setSelectedSourceKeyList(sourceUnderParents);
		prepareJobBackupSet(backupSet, jobBackupSet, path, exclusionList);

		return new SiteBackupCmd(this,
		                      connector,
		                      jobBackupSet,
		                      backupTime,
		                      ioFactory,
		                      jobLogger,
		                      reporter,
		                      settings,
		                      destination,
		                      sourceConfig.getSiteDriveConfig(),
		                      userNames,
		                      path,
		                      tempDir,
		                      sourceOptions,
		                      options.getLogOptions(),
		                      ioLimits,
		                      scheduler,
		                      cloudSync,
		                      extraContext);
	}

	/**
	 * Builds the job's site map. A group path maps "<path>/Group Site" to the group site path. A
	 * user path maps "<path>/Personal Site" to the personal site path, which may be null, and
	 * "<path>/OneDrive" only when a OneDrive path resolves. For "Office 365/Users/u1" the keys are
	 * "Office 365/Users/u1/Personal Site" and "Office 365/Users/u1/OneDrive".
	 */
	private UserBackupCmdBase newUserBackupCmd(ArrayList sourceUnderParents, String path, ArrayList selectedSources, Set userKeys) throws CloudException2
	{
		BackupLogger jobLogger = logProvider.createLogger();
		BackupSet jobBackupSet = backupSet.clone();

		jobBackupSet.setSelectedSourceKeyList(sourceUnderParents);
		prepareJobBackupSet(backupSet, jobBackupSet, path, exclusionList);

		BackupSourceHandler officeSourceHandler = officeSource.getUserHandler();
		Office365Account o365Account = officeSourceHandler.getAccount();
		String personalSitePath = null;
		String oneDrivePath = null;
		Map<String, String> sites = new HashMap<String, String>();

		boolean isGroupSite = Office365Users.isGroupPath(path);

		if (isGroupSite)
		{
			personalSitePath = officeSourceHandler.getGroupSitePath(path);
			sites.put(path + "/" + "Group Site", personalSitePath);
		}
		else
		{
			personalSitePath = officeSource.getPersonalSitePath(path);
			if (debug)
			{
				System.out.println("[BackupOffice365Cmd.doBackupWithBreakDownSelectedSource] Resolved personal site target path = " + personalSitePath);
			}
			sites.put(path + "/" + "Personal Site", personalSitePath);

			oneDrivePath = officeSource.getOneDrivePath(path);
			if (oneDrivePath != null)
			{
				if (debug)
				{
					System.out.println("[BackupOffice365Cmd.doBackupWithBreakDownSelectedSource] Resolved onedrive target path = " + oneDrivePath);
				}
				sites.put(path + "/" + "OneDrive", oneDrivePath);
			}
		}

		// The full selected list goes to the job only when the handler reports selected sources
		// under this path. Otherwise an empty list is used.
		ArrayList publicFolders = (officeSourceHandler.hasSelectedSources(path, true)) ? selectedSources : new ArrayList(0);

		// Deselect Outlook for a user whose access result reports no Outlook access
		if (!isGroupSite)
		{
			String contactsPath = path + "/" + "Outlook";
			// Only applies when Outlook is not already deselected. It uses the result cached in
			// sourceResults during the access check, and a path without a cached result keeps
			// Outlook selected.
			if (jobBackupSet.getDeselectedSource(contactsPath) == null)
			{
				SourceAccessResult userResult = (SourceAccessResult) sourceResults.get(path);
				if (userResult != null && !userResult.hasOutlookAccess())
				{
					jobBackupSet.removeChildSelectedSource(contactsPath, true);
					jobBackupSet.addDeselectedSource(contactsPath);
				}
			}
		}

		return new UserBackupCmd(this,
		                      connector,
		                      jobBackupSet,
		                      backupTime,
		                      ioFactory,
		                      jobLogger,
		                      reporter,
		                      settings,
		                      destination,
		                      o365Account,
		                      sites,
		                      publicFolders,
		                      userKeys,
		                      includeShortcuts,
		                      path,
		                      tempDir,
		                      sourceOptions,
		                      options.getLogOptions(),
		                      ioLimits,
		                      scheduler,
		                      cloudSync,
		                      extraContext);
	}

	/**
	 * Every top folder in the parent backup set's selection, not the job copy, is added to the
	 * folder selector with 0L. The folder name is the path's third segment, so "a/b/c" adds "c".
	 */
	private SharedBackupCmdBase newSharedBackupCmd(ArrayList publicFolderList, String path, PublicFolderSource publicFolderSource) throws ServiceException
	{
		BackupLogger jobLogger = logProvider.createLogger();
		BackupSet jobBackupSet = backupSet.clone();

		jobBackupSet.setSelectedSourceKeyList(publicFolderList);
		prepareJobBackupSet(backupSet, jobBackupSet, path, exclusionList);

		FolderSelector folderSelector = publicFolderSource.getFolderSelector();
		for (String srcPath : (List<String>) backupSet.getSelectedSourceList())
		{
			if (PublicFolderSource.isTopFolder(srcPath))
			{
				String[] subPathElements = StringUtil.split(srcPath, "/");
				String folderName = subPathElements[2];
				folderSelector.addFolder(folderName, 0L);
			}
		}

		return new SharedBackupCmd(this,
		                        connector,
		                        jobBackupSet,
		                        backupTime,
		                        ioFactory,
		                        jobLogger,
		                        reporter,
		                        settings,
		                        destination,
		                        folderSelector,
		                        userIds,
		                        path,
		                        sourceOptions,
		                        ioLimits,
		                        scheduler,
		                        cloudSync,
		                        extraContext);
	}

	/**
	 * Submits at most one PendingTask to the executor for the life of this command.
	 */
	private void startPendingTask()
	{
		if (pendingTask != null)
			return;

		PendingTask engine = new PendingTask(this);
		pendingTask = executor.submit(engine);
	}

	/**
	 * The entry is added with level -1 and an empty detail, and the same text is also logged as a
	 * warning.
	 */
	protected void reportMessage(String message)
	{
		LogEntry entry = new LogEntry();
		entry.message = message;
		entry.detail = "";
		entry.level = -1;
		logger.addLogEntry(entry);
		logger.warn(message);
	}

	protected void logInfo(String message)
	{
		logger.printInfo(message);
	}

	/**
	 * Nothing is logged once the command is cancelled. A non-null throwable adds its message as
	 * the reason.
	 */
	protected void logError(String message, Throwable t)
	{
		if (isCancelled())
			return;

		if (t != null)
			message = Messages.bundle.getMessage("MSG_WITH_REASON", connector.getLocale(), new Object[] { message, t.getMessage() });

		logger.printError(message);
	}

	protected void logNotice(String s)
	{
		logger.printNotice(s);
	}

	/**
	 * Gathers keys for account users the backup set has no relation to, leaving out unlicensed
	 * users on trial accounts. The key is the lower-cased principal name, or the lower-cased name
	 * when there is none. Deselected user paths unrelated to the set add their last segment to
	 * userKeys and userNames but not to userIds.
	 */
	private void addUserSourceKeys() throws CloudException2
	{
		Office365Account o365Account = officeSource.getUserHandler().getAccount();
		Collection userList = o365Account.getUsers();
		boolean isTrial = o365Account.getConfig().isTrial();

		for (Office365User user : (Collection<Office365User>) userList)
		{
			String path = "Office 365/Users/" + user.getName();

			// Skip unlicensed users in trial mode
			if (isTrial && !user.isLicensed())
				continue;

			if (backupSet.isRelated(path))
				continue;

			String upn = user.getUserPrincipalName();
			String userName = user.getName();

			userKeys.add((upn != null) ? upn.toLowerCase() : userName.toLowerCase());

			userNames.add(userName.toLowerCase());
			userIds.add(user.getId());
		}

		for (String path : (List<String>) backupSet.getDeselectedSourceList())
		{
			if (Office365Users.isUserPath(path))
			{
				if (backupSet.isRelated(path))
					continue;

				String userName = FileOps.getFileName(path);
				userKeys.add(userName.toLowerCase());
				userNames.add(userName.toLowerCase());
			}
		}
	}

	/**
	 * The steps run in a fixed order: shortcut revision, user key collection, SourceReviser, site
	 * registration, then path resolution. The selected and deselected lists are replaced only
	 * after both are resolved from their old contents. SneakyThrows lets the wrapping Exception
	 * leave without being declared.
	 */
	@Override
	@SneakyThrows
	protected void reviseSelectedSource()
	{
		try
		{
			if (includeShortcuts)
			{
				backupSet.reviseSelectedUserGroupsPath(officeSource);
			}

			// Reject when no user is selected under "Office 365/Users"
			if (includeShortcuts && backupSet.countSelectedSourceListUnderPath("Office 365/Users") == 0)
			{
				RuntimeException runtException = new RuntimeException("[BackupOffice365Cmd.reviseSelectedSrc] No user selection has been found in the selected source, please check the backup set settings.");
				logError("[BackupOffice365Cmd.reviseSelectedSrc] No user selection has been found in the selected source, please check the backup set settings.", runtException);
				throw runtException;
			}

			// User keys are collected only for the chats or personal-sites shortcut, and only when
			// the account allows listing all users.
			if ((ShortcutOptions.hasChats(backupSet.getIncludeShortcuts()) || ShortcutOptions.hasPersonalSites(backupSet.getIncludeShortcuts()))
					&& officeSource.getUserHandler().getAccount().getListAllUsersStatus() == ListAllUsersStatus.ALLOW)
			{
				addUserSourceKeys();
			}

			SourceReviser.revise(backupSet, officeSource);

			checkSourceAccess();

			List extraPathList = null;
			// With shortcuts, the new selected list starts with the chats entry and the resolved
			// paths are added after it.
			if (includeShortcuts)
			{
				List chatsPathList = new ArrayList();
				addChatsSource(chatsPathList);
				extraPathList = chatsPathList;
			}

			ArrayList includeList = new ArrayList();
			ArrayList excludeList = new ArrayList();

			resolveSourcePaths(includeList, excludeList, includeShortcuts);

			if (includeShortcuts)
			{
				extraPathList.addAll(resolveSourceList(backupSet.getSelectedSourceList(), includeList, true));
			}
			else
			{
				extraPathList = resolveSourceList(backupSet.getSelectedSourceList(), includeList, true);
			}

			// Select target path for Personal Site, OneDrive and Group site directly
			// By marking the drive source which is not in selected path as "Deselected"
			List deselectedTemp = resolveSourceList(backupSet.getDeselectedSourceList(), excludeList, false);

			backupSet.setSelectedSourceList(extraPathList);
			backupSet.setDeselectedSourceList(deselectedTemp);

			updateSelectedSources(includeList, excludeList);

			if (backupSet.countSelectedSourceListUnderPath("Office 365/") == 0)
				logInfo("[BackupOffice365Cmd.reviseSelectedSrc] No selected source found after revised!");
		} catch (ShortcutException sse)
		{
			throw sse;
		} catch (Throwable t)
		{
			if (debug)
			{
				t.printStackTrace();
			}

			String stackTraceStr = "";
			StackTraceElement[] stackTraceElements = t.getStackTrace();
			for (StackTraceElement element : stackTraceElements)
				stackTraceStr += element.toString();

			String errMsg = Messages.bundle.getMessage("FAILED_TO_RESOLVE_BACKUP_SOURCE_SHORTCUT_PATH", connector.getLocale(), new Object[] { t.getMessage() }) + " " + stackTraceStr;
			throw new Exception(errMsg, t);
		}
	}

	/**
	 * Registers a cloud sync site for each selected mailbox path, using its third segment
	 * upper-cased as the id and unchanged as the name. A failure does not stop the loop, but a
	 * ShortcutException is thrown once all paths are tried. Nothing happens when there is no cloud
	 * sync handler.
	 */
	private void checkSourceAccess() throws ShortcutException
	{
		String userName;
		SiteItem siteItem;
		boolean isException = false;
		for (String sourcePath : (List<String>) backupSet.getSelectedSourceList())
		{
			if (!Office365Users.isMailboxPath(sourcePath))
				continue;

			String[] subPathElements = StringUtil.split(sourcePath, "/");
			userName = subPathElements[2];
			CloudSyncHandler cloudHandler = getCloudHandler();
			if (cloudHandler == null)
				continue;
			try
			{
				siteItem = cloudHandler.createSiteItem(userName.toUpperCase(), userName);
				cloudHandler.addSite(destination, siteItem);
			} catch (Exception e)
			{
				isException = true;
				continue;
			}
		}
		if (isException)
		{
			throw new ShortcutException("");
		}
	}

	/**
	 * Fills the include and exclude lists with resolved target paths and leaves the backup set's
	 * lists untouched. Personal sites are handled first, then OneDrive, then group and private
	 * channel sites when isAllDiskOptions is set. It returns at once when nothing is selected
	 * under "Office 365/".
	 */
	private void resolveSourcePaths(List _includeList, List _excludeList, boolean isAllDiskOptions) throws CloudException2
	{
		if (backupSet.countSelectedSourceListUnderPath("Office 365/") == 0)
			return;

		Office365Users officeUsers = officeSource;
		BackupSourceHandler officeHandler = officeUsers.getUserHandler();

		ArrayList o365UserList = officeHandler.listUsers();
		List deselectedSourceList = backupSet.getDeselectedSourceList();
		for (Office365ItemFile user : (ArrayList<Office365ItemFile>) o365UserList)
		{
			String userPath = user.getPath();

			// Only users the backup set has some relation to are resolved.
			if (!backupSet.isRelated(userPath))
				continue;

			String pathName = userPath + "/" + "Personal Site";
			if (deselectedSourceList.contains(pathName))
			{
				String personalSite = officeUsers.getPersonalSitePath(userPath);
				// An empty personal site target moves on to the next user, which also skips this
				// user's OneDrive handling.
				if (personalSite == null || "".equals(personalSite))
					continue;

				_excludeList.add(personalSite);
			}
			else if (backupSet.isSelected(pathName))
			{
				String personalSite = officeUsers.resolvePersonalSite(userPath, userPath.contains(getPathSeparator()));
				if (personalSite == null || "".equals(personalSite))
					continue;

				_includeList.add(personalSite);
			}

			String oneDrivePathName = userPath + "/" + "OneDrive";
			if (!deselectedSourceList.contains(oneDrivePathName) && backupSet.isSelected(oneDrivePathName))
			{
				// A selected OneDrive is included on its own only when the Personal Site is not
				// selected as well.
				if (backupSet.isSelected(oneDrivePathName) && !backupSet.isSelected(pathName))
				{
					String oneDrive = officeUsers.getOneDrivePath(userPath);
					if (oneDrive == null || "".equals(oneDrive))
						continue;

					_includeList.add(oneDrive);
				}
			}
			else
			{
				// A OneDrive that is deselected or not selected is added to the exclude list by
				// its target.
				String oneDrive = officeUsers.getOneDrivePath(userPath);
				if (oneDrive == null || "".equals(oneDrive))
					continue;

				_excludeList.add(oneDrive);
			}
		}

		if (isAllDiskOptions)
		{
			// Resolve all possibly group sites Target path now
			if (backupSet.countSelectedSourceListUnderPath("Office 365/Groups") == 0)
				return;

			List teamsList;
			try
			{
				teamsList = officeHandler.getGroups();
			} catch (CloudException2 e)
			{
				logInfo(String.format("[BackupOffice365Cmd.findTargetSiteCollectionList] Failed to list Groups for resolving GroupSites. %s", e.getMessage()));
				return;
			}
			// A group site that is selected or deselected is resolved and its mapping recorded. It
			// then goes to the exclude or include list. Groups whose site cannot be resolved are
			// skipped.
			for (Office365ItemFile team : (List<Office365ItemFile>) teamsList)
			{
				String groupPath = team.getPath();

				String groupSitePath = groupPath + "/" + "Group Site";
				boolean isExcludeGroupSite = deselectedSourceList.contains(groupSitePath);
				if (isExcludeGroupSite || backupSet.isSelected(groupSitePath))
				{
					String target = null;

					try
					{
						target = officeUsers.resolveGroupSite(groupPath);
					} catch (CloudException2 e)
					{
						continue;
					}

					if (target != null && !"".equals(target))
					{
						officeHandler.putPathMapping(groupSitePath, target);
						if (isExcludeGroupSite)
							_excludeList.add(target);
						else
							_includeList.add(target);

						try
						{
							// Private channel sites follow the group site's choice. Selected ones
							// are also added to the selected sources by their channel path. Errors
							// while listing channels are ignored.
							for (Map.Entry<String, String> entry : officeUsers.getPrivateChannelSites(groupPath).entrySet())
							{
								String channelId = entry.getKey();
								String selectedSite = entry.getValue();
								if (channelId != null && !channelId.isEmpty() && selectedSite != null && !selectedSite.isEmpty())
								{
									String pathName = groupPath + "/" + "Private Channel Sites" + "/" + channelId;
									officeHandler.putPathMapping(pathName, selectedSite);
									if (isExcludeGroupSite)
									{
										_excludeList.add(selectedSite);
									}
									else
									{
										backupSet.addSelectedSource(pathName);
										_includeList.add(selectedSite);
									}
								}
							}
						} catch (CloudException2 e)
						{
						}
					}
				}
			}
		}
	}

	private void addChatsSource(List chatIds)
	{
		if (!ShortcutOptions.hasChats(backupSet.getIncludeShortcuts()))
			return;

		// Add user chats into selected source
		chatIds.add("Office 365/Chats");
	}

	/**
	 * Rewrites Personal Site and OneDrive paths to their user path and adds each resolved target
	 * to targeList. Every other path is kept as it is. For include lists the user path is always
	 * kept; for exclude lists only when the user is not partially selected. For "Office
	 * 365/Users/u1/OneDrive/Docs/a" the target gets "/" and the segments from the fifth on, here
	 * "Docs/a".
	 */
	private List resolveSourceList(List sourceList, List targeList, boolean isIncludeList) throws CloudException2
	{
		List newList = new ArrayList();

		Office365Users o365Users = officeSource;
		for (String path : (List<String>) sourceList)
		{
			String userPath;
			String theTarget;

			if (!Office365Users.isTeamsPath(path) && Office365Users.isPersonalSitePath(path))
			{
				userPath = Office365Users.toPersonalSiteUserPath(path);
				// Passes true as the second argument only for include lists and only when the path
				// contains the account's path separator.
				theTarget = o365Users.resolvePersonalSite(path, isIncludeList && path.contains(getPathSeparator()));
			}
			else if (Office365Users.isPublicFolderPath(path) || !Office365Users.isOneDrivePath(path))
			{
				newList.add(path);
				continue;
			}
			else
			{
				userPath = Office365Users.toOneDriveUserPath(path);
				theTarget = o365Users.getOneDrivePath(path);
			}

			if (isIncludeList || (!isIncludeList && !backupSet.isPartial(userPath)))
			{
				newList.add(userPath);
			}

			if (theTarget != null && !"".equals(theTarget))
			{
				String[] paths = StringUtil.split(path, "/");
				targeList.add(theTarget + "/" + StringUtil.join(paths, "/", 4, paths.length));
			}
		}
		return newList;
	}

	/**
	 * Brings the backup set in line with the resolved targets. Personal-scope sites, and with
	 * shortcuts the sites of every listed group, are deselected when not included. Include paths
	 * are then selected, and exclude paths are deselected unless they already are or are no longer
	 * selected.
	 */
	private void updateSelectedSources(List includeList, List excludeList)
	{
		if (backupSet.countSelectedSourceListUnderPath("Office 365/") == 0)
			return;

		Office365Users office = officeSource;

		String sitesPath = "Office 365/Site Collections";
		if (backupSet.isSelected(sitesPath))
		{
			// When site collections are disabled, the whole "Office 365/Site Collections"
			// selection is deselected.
			if (office.isSiteCollectionsEnabled())
			{
				OfficeSourceConfig source = office.getSiteSource();
				ArrayList sites = (source != null) ? source.getSites(ScopeType.PERSONAL) : null;
				if (sites != null)
				{
					for (DriveFile site : (ArrayList<DriveFile>) sites)
					{
						String path = site.getPath();

						if (!includeList.contains(path))
						{
							backupSet.deselectAll(path, officeSource);
						}
					}
				}

				if (includeShortcuts)
				{
					List groupList = new ArrayList();
					Iterator iterator = null;
					try
					{
						// The group iterator is closed in finally. A ServiceException while
						// listing groups is only logged, and the group-site step is left out.
						iterator = office.listGroups();
						if (iterator != null)
						{
							try
							{
								while (iterator.hasNext())
								{
									groupList.add(((Office365Group) iterator.next()).getId());
								}

								sites = (source != null) ? source.getGroupSites(groupList) : null;

								if (sites != null)
								{
									for (DriveFile site : (ArrayList<DriveFile>) sites)
									{
										String path = site.getPath();

										if (!includeList.contains(path))
										{
											backupSet.deselectAll(path, officeSource);
										}
									}
								}
							} finally
							{
								if (iterator instanceof CloseableIterator)
								{
									((CloseableIterator) iterator).close();
								}
							}
						}
					} catch (ServiceException e)
					{
						logInfo("Unable to list Teams groups with reason: " + e.getMessage());
					}
				}
			}
			else
				backupSet.deselectAll(sitesPath, officeSource);
		}

		for (String path : (List<String>) includeList)
		{
			backupSet.addSelectedSource(path);
		}

		List deselectedSOurces = backupSet.getDeselectedSourceList();
		for (String path : (List<String>) excludeList)
		{
			if (!deselectedSOurces.contains(path) && backupSet.isSelected(path))
			{
				backupSet.addDeselectedSource(path);
			}
		}
	}

	@Override
	protected List createEmptySourceList(BackupSet backupSet)
	{
		return new LinkedList();
	}

	/**
	 * Returns false on an authentication failure or an unexpected error. An MFA error also fails
	 * when a non-empty access token exists, and likewise when accessInfo is present with a token
	 * that is not the empty string. Incomplete MFA settings fail only when a blocking source is
	 * selected; otherwise they log a warning and the backup continues.
	 */
	private boolean canPerformBackup()
	{
		String logPrefix = "[BackupOffice365Cmd.canPerformBackup] ";

		AccessInfo accessInfo = null;
		try
		{
			accessInfo = backupSet.getAccessInfo(backupSet.getOffice365ExchangeOnlineDestination());
			SourceReviser.validateAccess(accessInfo, connector.getLocale(), connector.getConnectionSettings());
		} catch (AuthException ae)
		{
			logger.error(logPrefix + ae.getMessage());
			return false;
		} catch (MfaException mfae)
		{
			if (mfae instanceof MfaRequiredException && (accessInfo != null && accessInfo.getAccessToken() != null && !"".equals(accessInfo.getAccessToken())))
			{
				logger.error(logPrefix + mfae.getMessage());
				return false;
			}
			else if ((accessInfo != null && !"".equals(accessInfo.getAccessToken())))
			{
				logger.error(logPrefix + mfae.getMessage());
				return false;
			}

			if (MfaException.isSettingsIncomplete(mfae))
			{
				if (hasBlockingSource())
				{
					logger.error(Messages.bundle.getMessage("OFFICE_365_MFA_SETTINGS_INCOMPLETE_FOR_BSET", connector.getLocale()) + " " + Messages.bundle.getMessage("OFFICE_365_MFA_BLOCK_PROCESS_RUN", connector.getLocale()));
					return false;
				}
				else
				{
					logger.warn(Messages.bundle.getMessage("OFFICE_365_MFA_SETTINGS_INCOMPLETE_FOR_BSET", connector.getLocale()) + " " + Messages.bundle.getMessage("OFFICE_365_MFA_PROCESS_RUN_SLOWER", connector.getLocale()));
				}
			}
		} catch (Exception e)
		{
			logger.error(logPrefix + ErrorFormatter.format(e, true));
			return false;
		}

		return true;
	}

	/**
	 * True when the user shortcuts option, or the personal sites setting when shortcuts are off,
	 * is present. It is also true when any selected path is a site, OneDrive, personal site, user
	 * site or user path.
	 */
	private boolean hasBlockingSource()
	{
		List paths = backupSet.getSelectedSourceList();

		if (includeShortcuts)
		{
			if (ShortcutOptions.hasUserShortcuts(backupSet.getIncludeShortcuts()))
				return true;
		}
		else
		{
			if (ShortcutOptions.hasPersonalSites((Office365ExchangeOnlineSettings) backupSet.getApplicationSettings()))
				return true;
		}

		for (String srcPath : (List<String>) paths)
		{
			if (OfficeSourceConfig.isSitePath(srcPath) || Office365Users.isOneDrivePath(srcPath) ||
			        Office365Users.isPersonalSitePath(srcPath) || Office365Users.isUserSitePath(srcPath) || Office365Users.isUserPath(srcPath))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a three-part path naming a user known to the account is registered, for example "Office
	 * 365/Users/u1". Failures are ignored, including a cloudSync that is not a CloudSyncHandler.
	 */
	private void registerSite(String theSourcePath)
	{
		if (cloudSync == null)
			return;

		SourcePath theSource = new SourcePath(theSourcePath);

		Office365Account office365Account = officeSource.getUserHandler().getAccount();
		if (theSource.parts.length == 3 && office365Account.hasUser(theSource, false))
		{
			try
			{
				cloudSync.addSite(destination, ((CloudSyncHandler) cloudSync).createSiteItem(theSource.parts[2].toUpperCase(), theSource.parts[2]));
			} catch (Exception e)
			{ // ignored
			}
		}
	}

	/**
	 * Taken from the account configuration. Callers test whether a path contains it when resolving
	 * personal sites.
	 */
	private String getPathSeparator()
	{
		Office365Account o365Account = officeSource.getUserHandler().getAccount();
		return o365Account.getConfig().getPathSeparator();
	}

	/**
	 * Returns null. The user, site and group listeners are handed out by their own getters
	 * instead.
	 */
	@Override
	public EventListener getEventListener()
	{
		return null;
	}

	public EventListener getUserListener()
	{
		return userListener;
	}

	public EventListener getSiteListener()
	{
		return siteListener;
	}

	public EventListener getGroupListener()
	{
		return groupListener;
	}

	/**
	 * Only code "RETRY" is rewritten: its message is split on commas. For "3,timeout" the result
	 * is the localized retry text with "3", then a space, the localized reason label, "=" and
	 * "timeout". Any other code returns the message unchanged.
	 */
	public static String getLocalizedMessage(Locale locale, LocaleMessage msg)
	{
		String code = msg.getCode();
		String message = msg.getMessage();
		if ("RETRY".equals(code))
		{
			String[] msgList = StringUtil.split(message, ",");
			message = Messages.bundle.getMessage("RETRY", locale, new Object[] { msgList[0] });
			if (msgList.length > 1)
				message += " " + Messages.bundle.getMessage("REASON", locale) + "=" + msgList[1];
		}
		return message;
	}

	/**
	 * The backup set settings are pushed to the server only when the application settings update
	 * succeeds. With no user, nothing is saved.
	 */
	@Override
	protected void saveApplicationSettings()
	{
		User user = connector.getUser();
		if (user != null)
		{
			boolean success = user.updateApplicationSettings(backupSet.getID(), officeSource.getUserHandler().getAccount());
			if (success)
			{
				user.updateIncludeBackupSetSettingsToServer(settings.config, backupSet, destination, false, false, false, true, false, false, false, false);
			}
		}
	}

	/**
	 * prepareShutdown runs before the base shutdown, while holding this command's lock.
	 */
	@Override
	public synchronized void shutdown()
	{
		prepareShutdown();
		super.shutdown();
	}
}
