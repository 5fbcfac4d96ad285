/*
 * Backs up one Teams team as a sub-command of a larger backup job. The constructor builds a
 * TeamsSource for the team and fails immediately when no manager is found, passing the original
 * throwable on unwrapped. execute and executeJob follow the same run, log and cleanup sequence as
 * the site-collection command. initTask registers the command to obtain a progress timer and
 * builds a TeamsBackupTask. doBackup hands the changed paths to the TeamsHotUploadTask made by
 * createUploadTask.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.microsoft.exchange.mapi.MAPIException;
import com.ixdaria.afc.util.DebugUtil;
import com.ixdaria.afc.util.PermissionUtil;
import com.ixdaria.obx.core.backup.file.BackupFileFilter;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.core.backup.file.BackupSetHelper;
import com.ixdaria.obx.core.backup.file.FileBackupException;
import com.ixdaria.obx.core.backup.file.FileIndexException;
import com.ixdaria.obx.core.backup.file.FileListException;
import com.ixdaria.obx.core.backup.file.FileStateException;
import com.ixdaria.obx.core.backup.file.FileUploadException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadHandler;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.core.backup.hotUpload.SourceHotUploadHandler;
import com.ixdaria.obx.core.backup.hotUpload.TeamsHotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.event.Logger;
import com.ixdaria.backup.StorageException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BackupTeamsCmd extends BackupSubCmd {

	private final String teamName;
	private final BackupFileManager teamFileManager;

	public BackupTeamsCmd(JobInfo jobInfo, BackupSet backupSet, String backupId, String step, Logger logger, String currentUser, BackupOptions backupOptions, AbstractDestination dest, TeamsManager teamsManager, Set selectedKeys, String team, BackupFileManager teamFileManager, BackupFileFilter fileFilter, ResourceCloser resourceCloser, SourceMonitor srcMonitor, FileStateHandler fileStateHandler) {
		super(jobInfo, backupSet, backupId, step, logger, currentUser, backupOptions, dest);

		// Any throwable, including the checked Exception for a missing manager, goes through
		// rethrow. The throw statement also lets the final fields pass the compiler's
		// definite-assignment check.
		try {
			archiveStore = new TeamsSource(backupSet, teamsManager, team);
			((TeamsSource)archiveStore).setSelectedKeys(selectedKeys);
			this.teamName = team;
			this.teamFileManager = teamFileManager;

			this.fileFilter = fileFilter;
			this.resourceCloser = resourceCloser;
			this.sourceMonitor = srcMonitor;
			this.fileStateHandler = fileStateHandler;

			// The manager is checked only after all fields are assigned.
			if (((TeamsSource)archiveStore).getManager() == null) {
				throw new Exception("Teams manager not found for \"" + team + "\"");
			}
		}
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	protected String getSourcePath() {
		return teamName;
	}

	@Override
	protected HotUploadTask createUploadTask(HotUploadHandler handler) throws FileUploadException {
		// The upload task captures the current changeFile when it is created, so the change file
		// must already be set up.
		return new TeamsHotUploadTask(jobInfo, changeFile, handler, logger, getSourcePath());
	}

	@Override
	protected void doBackupWithBreakdown(LinkedHashMap backupSourceMap) {
		System.out.println("doBackupWithBreakDownSelectedSource");
	}

	@Override
	protected void doBackup(HotUploadTask uploadTask, List changedPaths) throws SourceSelectionException, IOFailure, RestoreFailedException, IOException, SQLException {
		// Unlike the site-collection command, there is no empty-selection check; the changed paths
		// are uploaded directly.
		if (isStopped()) {
			return;
		}

		uploadTask.upload(backupSet, changedPaths, getUploadOptions());
	}

	@Override
	public void execute() {
		// beginRun is paired with endRun in the outer finally block.
		beginRun();
		try {
			if (debug) { System.out.println (DebugUtil.getPrefix() + ErrorUtil.getTimestamp() + "[BackupOffice365TeamsCmd.execute] Start"); }
			try {
				ErrorUtil.logStep("BackupOffice365TeamsCmd", "Execute...");
				executeJob();

				if (!isStopped()) {
					if (debug) { System.out.println (DebugUtil.getPrefix() + ErrorUtil.getTimestamp() + "[BackupOffice365TeamsCmd.execute] End"); }
				}
			}
			catch (Throwable t) {
				// Every Throwable is logged and swallowed, so callers see failures only in the
				// log.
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
			// The command is removed from the registry that initTask registered it with, even
			// after a failure.
			taskRegistry.unregister(this);
		}
	}

	private void executeJob() throws LotusException, MAPIException, BackupAbortException, FileBackupException, FileStateException, FileIndexException, FileUploadException, IOException, InterruptedException, InvalidAlgorithmParameterException, SQLException {
		if (debug) { System.out.println (DebugUtil.getPrefix() + ErrorUtil.getTimestamp() + "[BackupOffice365SharePointOnlineSiteCollectionCmd.executeJob] Start"); }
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

				// A stop during file preparation skips the backup, but the finally block still
				// runs.
				if (isStopped()) {
					return;
				}

				backupFiles ();
				runBackup();
			}
			catch (FileListException e) {
				// File-list and interrupted-I/O errors are logged and swallowed here.
				logger.error (e.getMessage ());
			}
			catch (InterruptedIOException e) {
				logger.error (e.getMessage ());
			}
		}
		finally {

			if (!OsInfo.debugMode) {
				// Outside debug mode, the backup-set file's directory gets mode 755 on every exit
				// path.
				PermissionUtil.setPermission(jobInfo.getBackupSetFile(backupSet.getID()).getParentFile (), "755");
			}
			cleanupWorkspace();
		}
	}

	@Override
	protected void runBackup () throws BackupAbortException, FileStateException, FileIndexException, FileUploadException, IOException, InterruptedException,
										InvalidAlgorithmParameterException, SQLException {
		// prepareRun must finish before the base backup loop starts.
		prepareRun ();
		super.runBackup ();
	}

	@Override
	protected void backupPath (String path)
		throws FileAccessException, StorageException
	{
		// The path argument is ignored; the team's own file manager is always used.
		executeBackup(teamFileManager);
	}

	@Override
	protected void cleanup() {
	}

	@Override
	protected HotUploadHandler createHotUploadHandler() {
		// Builds the hot-upload handler over this team's archive store.
		return new SourceHotUploadHandler(jobInfo, archiveStore, backupSet, logger, sessionKey, getHotUploadOptions());
	}

	@Override
	protected void prepareState() {
	}

	@Override
	protected void initTask() throws StorageException {

		// The command registers first so that the progress timer it gets back can be passed to the
		// task. It is unregistered in execute.
		progressTimer = taskRegistry.register(this);
		// No MAPI message backup manager is supplied; null is passed for it.
		backupTask = new TeamsBackupTask(this, jobInfo, logger, backupSet, sourceLabel, resources, configName, fileSource, archiveStore, null, fileFilter, sessionKey, retryCount, progressTimer, sessionConfig.isReadOnly());
		backupTask.setActive(true);
	}

	@Override
	protected void onStart() {

	}

	@Override
	protected void onStop() {

	}

	@Override
	protected void onPause() {

	}

	@Override
	protected void onFinish() {

	}

	@Override
	protected boolean hasSelectedSource() {
		// A deselected source is logged as a warning and reported as false.
		if (backupSet.isNoBackupSourceSelected() ) {
			logger.warn("The path " + teamName + " has been deselected from the backup set. No selected source for this backup sub-command");
			return false;
		}
		return true;
	}

	@Override
	protected void onEnd() {
		// Currently nothing to do
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as is,
		// whether checked or not. The method never returns normally.
		throw (T) thrown;
	}
}
