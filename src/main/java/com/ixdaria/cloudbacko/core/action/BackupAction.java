package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.AppContext;
import com.ixdaria.cloud.BackupFailedException;
import com.ixdaria.cloud.BackupProgressLog;
import com.ixdaria.cloud.BackupRequestQueue;
import com.ixdaria.cloud.FileNode;
import com.ixdaria.cloud.Language;
import com.ixdaria.cloud.PrepareResult;
import com.ixdaria.cloud.SqliteManager;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.NodeTree;
import com.ixdaria.obx.core.backup.hotUpload.UploadOptions;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.restore.BackupContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A backup run of one backup set (an application set that produces its own nodes) to one
 * destination, as job dateTimeString. runBackup checks the backup mode, prepares (the user's
 * module, the node tree of the last backup, the temporary folder), logs the host and user, runs
 * the request generator and the upload, and then finishes (or aborts), releases what it shares
 * with the other runs of this process and shuts down.
 */
public abstract class BackupAction
{
	protected final BackupSet backupSet;

	protected final String backupSetType;

	protected final Language language;

	protected final String product;

	protected final BackupContext context;

	protected final AbstractDestination backupDestination;

	protected final String backupJob;

	protected final String backupType;

	/**
	 * One cache for all runs in the process. Its owner calls are made under its own lock.
	 */
	protected final SharedCache sharedCache = SharedCache.getInstance();

	protected final BackupProgressLog progress;

	protected final User owner;

	protected final AppContext appContext;

	/**
	 * Read once, when the action is made, from the Backup.Debug system property.
	 */
	protected final boolean debug = "true".equalsIgnoreCase(System.getProperty("Backup.Debug"));

	protected final File tempDir;

	protected String workingDir;

	protected String backupMode;

	protected BackupRequestQueue requestQueue;

	protected NodeTree nodeTree;

	protected Runnable requestGenerator;

	protected Thread requestThread;

	protected SqliteManager basicManager;

	protected Object helper;

	protected UploadOptions uploadOptions;

	/** The set's file filters; the application sets have none. */
	protected Object filterSettings;

	/**
	 * Volatile so that a stop from another thread is seen by runBackup.
	 */
	private volatile boolean stopped;

	protected BackupAction(BackupSet set, String dateTimeString, String backupSetType, Language lan, String product, BackupContext context,
			AbstractDestination destination)
	{
		this.backupSet = set;
		this.backupSetType = backupSetType;
		this.language = lan;
		this.product = product;
		this.context = context;
		this.backupDestination = destination;
		this.backupJob = dateTimeString;
		// Every run of this class is stored as FULL.
		this.backupType = "FULL";
		this.progress = new BackupProgressLog(null);
		this.owner = context.getUser();
		this.appContext = new AppContext(lan.getLocale(), context::isModuleEnabled);
		this.workingDir = set.getWorkingDir();
		// Working dir /w and set id 123 give /w/123/temp; shutdown removes it.
		this.tempDir = new File(new File(workingDir, set.getID()), "temp");
		this.backupMode = set.getAppSettings().getProperty("backupMode", "");
		this.uploadOptions = new UploadOptions(destination, set.getID(), dateTimeString, workingDir);
	}

	/** The run's log; its messages also go to the listener. */
	public BackupProgressLog getProgress()
	{
		return progress;
	}

	/** Runs the backup; a failed preparation or upload ends it with BackupFailedException. */
	public void runBackup() throws Exception
	{
		checkBackupMode();
		initFilters();
		initFileOptions();
		boolean first;
		synchronized (sharedCache)
		{
			// True only for the run that joined the cache first; only that run closes the basic
			// manager at the end.
			first = sharedCache.addOwner(owner.getID());
		}
		boolean done = false;
		List allFiles = new ArrayList();
		try
		{
			PrepareResult result = prepare();
			if (!result.success)
			{
				// The first logged error becomes the message, or "Backup failed" when none was
				// logged.
				throw new BackupFailedException(progress.getErrors().isEmpty() ? "Backup failed" : progress.getErrors().get(0));
			}
			logHostInfo();
			logUserInfo();
			synchronized (sharedCache)
			{
				// The first run opens the basic manager. Later runs attach to it, or open one when
				// there is none yet.
				if (first || sharedCache.getBasicManager() == null)
				{
					openBasicManager();
				}
				else
				{
					attachBasicManager();
				}
			}
			createRequestGenerator();
			createRequestQueue(false);
			runUpload();
			// A stopped run counts as not done and is aborted, even if the upload returned
			// normally.
			done = !isStopped();
		}
		finally
		{
			// These steps run however the try ends; an exception thrown by one of them replaces
			// the original one.
			if (done)
			{
				finishBackup(allFiles);
			}
			else
			{
				abortBackup(allFiles);
			}
			releaseShared();
			if (first)
			{
				closeBasicManager();
			}
			shutdown();
		}
	}

	public void stop()
	{
		stopped = true;
	}

	protected boolean isStopped()
	{
		return stopped;
	}

	protected abstract void initFilters();

	protected abstract void initFileOptions();

	/** The backup mode of the set; sets without modes keep the one they have. */
	protected void checkBackupMode()
	{
		if (backupMode == null)
		{
			backupMode = "";
		}
	}

	/** Sets another backup mode, with a warning when asked. */
	protected void changeBackupMode(String mode, boolean warn)
	{
		if (warn)
		{
			// Logged before the assignment, so the warning names the old mode.
			progress.logWarning("Backup mode \"" + backupMode + "\" is not supported, \"" + mode + "\" is used");
		}
		backupMode = mode;
	}

	protected abstract String getModuleDisabledMessage();

	protected abstract boolean isModuleEnabled();

	/** The user must have the set's module; the node tree of the last backup is read and the temporary folder made. */
	protected PrepareResult prepare() throws com.ixdaria.afc.lotus.LotusException, com.ixdaria.exchange.ProfileException, IOException, java.sql.SQLException
	{
		PrepareResult result = new PrepareResult();
		// A disabled module is logged and returned as a failure, not thrown; runBackup turns it
		// into BackupFailedException with that message.
		if (!isModuleEnabled())
		{
			progress.logError(getModuleDisabledMessage());
			result.success = false;
			return result;
		}
		// An existing folder is reused. Failing to make one throws, rather than returning a failed
		// result.
		if (!tempDir.isDirectory() && !tempDir.mkdirs())
		{
			throw new IOException("Cannot create " + tempDir);
		}
		nodeTree = new NodeTree(NodeTree.fileOf(workingDir, backupSet.getID()));
		return result;
	}

	/** The helper of the set's type: the VMware sets have one. */
	protected void initHelper()
	{
		// Sets of other types leave helper null.
		if ("VMware Virtualization".equals(backupSetType))
		{
			helper = new VMwareHelper();
		}
	}

	protected abstract void logHostInfo();

	protected abstract void logUserInfo();

	protected abstract List getDefaultSources(com.ixdaria.obx.cxp.cloud.BackupSet bsSetting);

	protected abstract void createRequestGenerator();

	protected abstract void createRequestQueue(boolean force);

	protected abstract com.ixdaria.obx.core.backup.hotUpload.UploadStore createUploadStore();

	protected abstract void runUpload() throws Exception;

	protected UploadOptions getUploadOptions()
	{
		return uploadOptions;
	}

	protected FileNode createFileNode(File file, String path)
	{
		return new FileNode(file, path);
	}

	/** The request files the generator left are removed. */
	protected void cleanupRequests()
	{
		// Working dir /w and set id 123 give /w/123/SpoolArea/Requests.
		com.ixdaria.afc.util.FileUtil.deleteAll(new File(new File(new File(workingDir, backupSet.getID()), "SpoolArea"), "Requests"));
	}

	protected void abortBackup(List allFiles)
	{
		progress.logError("Backup of \"" + backupSet.getName() + "\" did not complete");
	}

	protected void finishBackup(List allFiles)
	{
		progress.logDetail("Backup of \"" + backupSet.getName() + "\" completed");
	}

	/** The run no longer counts among the owners of the shared cache. */
	protected void releaseShared()
	{
		synchronized (sharedCache)
		{
			sharedCache.removeOwner(owner.getID());
		}
	}

	protected abstract void openBasicManager();

	protected abstract void attachBasicManager();

	protected abstract void closeBasicManager();

	/** The temporary folder is removed. */
	protected void shutdown()
	{
		com.ixdaria.afc.util.FileUtil.deleteAll(tempDir);
	}

	/** The action of a "VMware Virtualization" set to one destination, as job dateTimeString. */
	public static BackupAction createVMwareAction(BackupSet set, String dateTimeString, BackupContext context, AbstractDestination destination,
			java.util.function.Consumer<String> listener)
	{
		// The listener is set before the action is returned, so it gets every message the run
		// logs.
		VMwareBackupAction action = new VMwareBackupAction(set, dateTimeString, set.getType(), new Language(context.getLocale()), "obcs", context, destination);
		action.progress.setListener(listener);
		return action;
	}
}
