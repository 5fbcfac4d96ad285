/*
 * Backs up one SharePoint site collection as a sub-command of a larger backup job. The constructor
 * wraps the site path in a SharePointSource that carries the selected keys, and it takes the
 * filter, closer, monitor and state handler from the caller. execute wraps executeJob between
 * beginRun and endRun and logs any failure instead of throwing it. executeJob sets up the
 * workspace, prepares and backs up files, runs the backup, and then resets directory permissions
 * and cleans the workspace in a finally block. While the backup runs, SharePointCallback calls
 * back into toFullPath, resolveDependencyPath and hotUploader to turn site-relative paths into
 * full paths for hot upload.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.microsoft.exchange.mapi.MAPIException;
import com.ixdaria.afc.util.DebugUtil;
import com.ixdaria.afc.util.PermissionUtil;
import com.ixdaria.backup.StorageException;
import com.ixdaria.event.Logger;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.BackupFileFilter;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.core.backup.file.BackupSetHelper;
import com.ixdaria.obx.core.backup.file.FileBackupException;
import com.ixdaria.obx.core.backup.file.FileIndexException;
import com.ixdaria.obx.core.backup.file.FileListException;
import com.ixdaria.obx.core.backup.file.FileStateException;
import com.ixdaria.obx.core.backup.file.FileUploadException;
import com.ixdaria.obx.core.backup.hotUpload.FileHotUploadTask;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BackupSharePointSiteCmd extends BackupCmd {

	/**
	 * Read once when the class loads; the value is null when the system property is not set.
	 */
	private static final String maxDependencyLevel = System.getProperty("com.ixdaria.obx.core.action.BackupOffice365SharePointOnlineSiteCollectionCmd.maxDependencyLevel");

	private String siteCollection; // Path of the SharePoint site collection being backed up

	private String rootPath; // Root path of the site collection

	private String siteName; // Name of the site collection used in messages

	private String sourceName;
	/**
	 * Parent file manager. backupPath asks it for a manager specific to this site collection
	 * before falling back to the generic backup path.
	 */
	private BackupFileManager fileManager = null;
	private SelectionManager selectionManager;
	/**
	 * Package-private because SharePointCallback reads it directly. It stays null until doBackup
	 * runs, so callbacks that arrive before then add no hot-upload files.
	 */
	FileHotUploadTask hotUploader = null;

	public BackupSharePointSiteCmd(JobInfo jobInfo, BackupSet backupSet, String backupId, String step, Logger logger, String currentUser, BackupOptions backupOptions, AbstractDestination dest, SharePointManager sharePointManager, Set selectedKeys, String sharePointSitePath, String sourceName, BackupFileManager fileManager, SelectionManager selectionManager, BackupFileFilter fileFilter, ResourceCloser resourceCloser, SourceMonitor srcMonitor, FileStateHandler fileStateHandler) {
		super(jobInfo, backupSet, backupId, step, logger, currentUser, backupOptions, dest);

		// The archive store is created first. The cast on the next line depends on
		// SharePointSource being a SourceSelectable, and a ClassCastException would end
		// construction.
		this.archiveStore = new SharePointSource(backupSet, sharePointManager, sharePointSitePath);
		((SourceSelectable)archiveStore).setSelectedKeys(selectedKeys);

		this.siteCollection = sharePointSitePath;
		// toFullPath prepends this value to every relative path it builds, so it must be set
		// before any callback runs.
		this.rootPath = SharePointPathUtil.getRootPath(sharePointSitePath);

		// Any failure to derive the name falls back to an empty string, so the command can still
		// be built. The name only appears in the "skip backup" message.
		try {
			this.siteName = SharePointPathUtil.getSiteName(sharePointSitePath);
		}
		catch (Throwable t) {
			this.siteName = "";
		}

		this.sourceName = sourceName;
		this.fileManager = fileManager;
		this.selectionManager = selectionManager;
		this.fileFilter = fileFilter;
		this.resourceCloser = resourceCloser;
		this.sourceMonitor = srcMonitor;
		this.fileStateHandler = fileStateHandler;
	}

	@Override
	public void onPrepare() {
		// currently nothing to do
	}

	@Override
	protected void runBackup() throws BackupAbortException, FileStateException, FileIndexException, FileUploadException, IOException, InterruptedException, InvalidAlgorithmParameterException, SQLException {
		// prepareRun must finish before the base backup loop starts.
		prepareRun();
		super.runBackup();
	}

	@Override
	public void onComplete() {
		// currently nothing to do
	}

	@Override
	protected String getSourcePath() {
		return siteCollection;
	}

	@Override
	protected void backupPath(String path) throws BackupSourceException, FileAccessException, StorageException {
		// If a manager exists for this site collection, the whole backup uses it. Otherwise the
		// parent manager is used with the site path and the requested path.
		BackupFileManager thisFileManager = fileManager.findFileManager(siteCollection, logger, false);
		if (thisFileManager != null) {
			executeBackup(thisFileManager);
		}
		else {
			super.executeBackup(fileManager, siteCollection, path, logger, selectionManager, sessionKey);
		}
	}

	@Override
	public void execute() {
		// beginRun is always paired with endRun in the outer finally block, even when executeJob
		// throws.
		beginRun();
		try {
			if (debug) { System.out.println (DebugUtil.getPrefix() + ErrorUtil.getTimestamp() + "[BackupOffice365SharePointOnlineSiteCollectionCmd.execute] Start"); }
			try {
				ErrorUtil.logStep("BackupOffice365SharePointOnlineSiteCollectionCmd", "Execute...");
				executeJob();

				if (!isStopped()) {
					if (debug) { System.out.println (DebugUtil.getPrefix() + ErrorUtil.getTimestamp() + "[BackupOffice365SharePointOnlineSiteCollectionCmd.execute] End"); }
				}
			}
			catch (Throwable t) {
				// Every Throwable is logged and swallowed, so execute returns normally and
				// failures show only in the log.
				logger.error(ErrorUtil.getMessage(t));
			}
			finally {
				if (resourceCloser != null) {
					// Resources are closed before endRun and before the command is unregistered.
					resourceCloser.close();
				}
			}
		}
		finally {
			endRun();
			// The command is removed from the task registry even after a failure.
			taskRegistry.unregister(this);
		}
	}

	private void executeJob() throws LotusException, MAPIException, BackupAbortException, FileBackupException, FileStateException, FileIndexException, FileUploadException, IOException, InterruptedException, InvalidAlgorithmParameterException, SQLException {
		if (debug) { System.out.println (DebugUtil.getPrefix() + ErrorUtil.getTimestamp() + "[BackupOffice365SharePointOnlineSiteCollectionCmd.executeJob] Start"); }
		// The backup-set helper is initialised before any workspace or file work.
		BackupSetHelper.init(backupSet, logger);

		if (backupThread != null) {
			// The priority is changed only when a backup thread exists.
			backupThread.setPriority (16384);
		}

		setupWorkspace ();

		if (OsInfo.isClientOs() && (backupSet).isRunOnClient ()) {
			// Client-side preparation runs only on a client OS when the backup set is marked to
			// run on the client.
			prepareClientRun();
		}

		try {
			try {
				prepareFiles ();

				// A stop requested while files are being prepared skips the backup, but the
				// finally block still resets permissions and cleans the workspace.
				if (isStopped()) {
					return;
				}

				backupFiles ();
				runBackup();
			}
			catch (FileListException e) {
				// File-list and interrupted-I/O errors are logged and swallowed here, so execute
				// sees a normal return.
				logger.error (e.getMessage ());
			}
			catch (InterruptedIOException e) {
				logger.error (e.getMessage ());
			}
		}
		finally {

			if (!OsInfo.debugMode) {
				// Outside debug mode, the directory that holds the backup-set file gets mode 755.
				// This runs after success, early return or failure alike.
				PermissionUtil.setPermission(jobInfo.getBackupSetFile(backupSet.getID()).getParentFile (), "755");
			}
			cleanupWorkspace();
		}
	}

	@Override
	protected void cleanup () throws BackupException {
		// With no change tracker there is nothing to commit, and the base cleanup is skipped too.
		if (changeTracker == null) {
			return;
		}

		if (changeTracker.isEnabled ()) {
			// An enabled tracker is committed and finished in place of the base cleanup.
			changeTracker.commit (true, true, true, false, false);
			changeTracker.finish ();
		}
		else {
			super.cleanup ();
		}
	}

	@Override
	protected LinkedHashMap getBackupSourceMap () {
		// Returns null, so this command gives no per-source breakdown map.
		return null;
	}

	@Override
	protected void doBackup (HotUploadTask uploadTask, List changedPaths) throws SourceSelectionException, IOFailure, RestoreFailedException, IOException, SQLException {
		// The stop check comes first. An empty source selection then logs a localized skip message
		// built from the site name and a reason, and no upload happens.
		if (isStopped()) {
			return;
		}
		else if (backupSet.getSelectedSourceKeyList().isEmpty()) {
			String message1 = Messages.messages.getMessage("SKIP_BACKUP", jobInfo.getLocale(), new Object[]{Messages.messages.getMessage("SITE_COLLECTION", jobInfo.getLocale()), siteName});
			String message2 = Messages.messages.getMessage("NO_FILE_SELECTED_BACKUP", jobInfo.getLocale());
			logInfo(Messages.messages.getMessage("MSG_WITH_REASON", jobInfo.getLocale(), new Object[]{message1, message2}));
			return;
		}

		// setupChangeFile always creates a SharePointChangeFile, so this guard fails only if
		// changeFile was replaced by another type.
		if (!(changeFile instanceof SharePointChangeFile)) {
			throw new RuntimeException("[BackupOffice365SharePointOnlineSiteCollectionCmd.doBackup] Office365SharePointOnlineSiteCollectionChangeFile is required");
		}

		// The upload task must be a FileHotUploadTask. It is stored so that SharePointCallback and
		// resolveHotUploadPath can use it during the upload.
		hotUploader = (FileHotUploadTask)uploadTask;
		hotUploader.upload(backupSet, changedPaths, getUploadOptions());
	}

	@Override
	protected TaskCallback createCallback() {
		return new SharePointCallback(this);
	}

	/**
	 * A slash is inserted only when rootPath does not end with one and relPath does not start with
	 * one. For example, root "/sites/a" with "docs/x" gives "/sites/a/docs/x", and with "/docs"
	 * gives "/sites/a/docs".
	 */
	final String toFullPath(String relPath) {
		if (relPath == null) {
			return null;
		}

		String basePath = rootPath;
		if (!basePath.endsWith("/") && !relPath.startsWith("/")) {
			basePath += "/";
		}

		return basePath + relPath;
	}

	/**
	 * Maps the dependency's normalized primary path to a site and returns null if there is no
	 * dependency or no site. Folder dependencies take their session from the primary path and all
	 * others from the secondary path. The relative path is appended to the session base URL, a
	 * leading slash is ensured, and the result goes through toFullPath. For example, base
	 * "sites/a" and relative "lib/f" give "/sites/a/lib/f". Exceptions propagate to the caller.
	 */
	String resolveDependencyPath(DependencyRef dep) {
		if (dep == null) {
			return null;
		}

		String fullPath = PathUtils.normalize(PathUtils.toRelative(dep.getPrimaryPath()));

		SharePointManager spm = ((SharePointSource)archiveStore).getManager();
		SharePointSite site = spm.getSite(spm.toSiteKey(fullPath));
		if (site == null) {
			return null;
		}

		SiteCollection siteCollection = site.getCollection();
		SessionInfo sessionInfo = dep instanceof FolderDependency? siteCollection.getSession(dep.getPrimaryPath(), site.getSiteUrl()) : siteCollection.getSession(dep.getSecondaryPath(), site.getSiteUrl());

		String relPath = dep.getRelativePath();
		if (!relPath.startsWith("/")) {
			relPath = "/" + relPath;
		}
		String sitePath = sessionInfo.getBaseUrl() + relPath;
		if (!sitePath.startsWith("/")) {
			sitePath = "/" + sitePath; // Ensure sitePath starts with a slash
		}

		return toFullPath(sitePath);
	}

	@Override
	protected void initTask() throws StorageException {
		// The source must be prepared before fileSource is read, and its retry count is set before
		// the task that uses it is built.
		prepareSource();
		fileSource.setRetryCount(retryCount);
		backupTask = new SharePointBackupTask(this, jobInfo, logger, backupSet, sourceLabel, resources, configName, fileSource, archiveStore, fileFilter, sessionKey, retryCount, progressTimer, this, getSourcePath(), sessionConfig.isReadOnly());
		// The task is marked active immediately after it is created.
		backupTask.setActive(true);
	}

	@Override
	protected void prepareState() {
		// Do nothing
	}

	@Override
	protected void setupChangeFile(boolean changed) {
		// The changed flag is ignored; a SharePointChangeFile is always built, which matches what
		// doBackup requires.
		this.changeFile = new SharePointChangeFile(jobInfo, backupSet, changeTracker, logger, backupTask, (SharePointSource)archiveStore, getPathResolver(), changeLog, sessionKey);
	}

	@Override
	protected void onCleanup() {
		// do nothing
	}

	public String resolveHotUploadPath(String path) {
		if (hotUploader != null) {
			// Before doBackup has stored an uploader, this method returns null.
			return hotUploader.resolvePath(path);
		}
		return null;
	}

	@Override
	public String toString() {
		return "BackupOffice365SharePointOnlineSiteCollectionCmd (" + getSourcePath() + ")";
	}

	@Override
	protected void onStart() {
		// Currently nothing to do
	}

	@Override
	protected void onStop() {
		// Currently nothing to do
	}

	@Override
	protected void onFinish() {
		// currently nothing to do
	}

	@Override
	protected boolean hasSelectedSource() {
		// A deselected source is logged as a warning and reported as false.
		if (backupSet.isNoBackupSourceSelected() ) {
			logger.warn("The path " + siteCollection + " has been deselected from the backup set. No selected source for this backup sub-command");
			return false;
		}
		return true;
	}

	@Override
	@SneakyThrows
	protected List listFiles (BackupSet set) {
		// The site lookup and callback wiring happen only when the base listing found files.
		List fileList = super.listFiles (set);
		if (!fileList.isEmpty ()) {
			SharePointManager mgr = ((SharePointSource)archiveStore).getManager();
			TaskCallback callback = createCallback();

			SharePointSite site = mgr.getSite(siteCollection);
			if (site == null) {
				// The checked Exception escapes without being declared because of @SneakyThrows.
				throw new Exception("SharePoint manager not found for \"" + siteCollection + "\"");
			}

			// A new SharePointCallback is attached on each listing, so site events reach this
			// command.
			site.setCallback(callback);
		}
		return fileList;
	}

	@Override
	protected void onDone() {
		// Currently nothing to do
	}
}
