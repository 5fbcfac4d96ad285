package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.ProgressTimer;
import com.ixdaria.event.Logger;
import com.ixdaria.obx.core.backup.file.BackupFileFilter;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.FileBackupException;
import com.ixdaria.obx.core.backup.file.FileIndexException;
import com.ixdaria.obx.core.backup.file.FileListException;
import com.ixdaria.obx.core.backup.file.FileStateException;
import com.ixdaria.obx.core.backup.file.FileUploadException;
import com.ixdaria.obx.core.backup.file.SourceBackupTask;
import com.ixdaria.obx.core.backup.hotUpload.FileHotUploadTask;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.core.backup.hotUpload.UploadOptions;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * A backup (sub-)command of one source of a set (e.g. a SharePoint site collection), as job
 * backupId to the destination. The command's run: its workspace (the set's working folder,
 * "&lt;set&gt;/&lt;job&gt;", with the spool area) is set up; prepareFiles makes its task and change file
 * and lists the selected sources; backupFiles backs up each of them (backupPath: the task spools
 * the source's entries); runBackup uploads the changed paths (doBackup, through the hot upload
 * task) and cleans up; the workspace is removed at the end. Errors go to the job's log.
 */
public abstract class BackupCmd
{
	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	protected static final boolean debug = Boolean.getBoolean("com.ixdaria.sharepoint.debug");

	protected final JobInfo jobInfo;
	protected BackupSet backupSet;
	protected final String backupId;
	protected final Logger logger;
	protected final String currentUser;
	protected final AbstractDestination dest;
	protected ArchiveStore archiveStore;
	protected BackupFileFilter fileFilter;
	protected ResourceCloser resourceCloser;
	protected SourceMonitor sourceMonitor;
	protected FileStateHandler fileStateHandler;
	protected Thread backupThread;
	protected ChangeTracker changeTracker;
	protected ChangeFile changeFile;
	protected SourceBackupTask backupTask;
	protected StorageFileSource fileSource;
	protected String sessionKey = "";
	protected int retryCount = 3;
	protected ProgressTimer progressTimer;
	protected String sourceLabel;
	protected Resources resources = new Resources();
	protected String configName;
	protected BackupSet sessionConfig;
	protected List changeLog = new ArrayList();
	protected TaskRegistry taskRegistry = TaskRegistry.getInstance();

	private File workspace;
	private BackupFileManager spool;
	private List sources = new ArrayList();
	/**
	 * Volatile because stop may come from another thread while backupFiles or runBackup is
	 * looping.
	 */
	private volatile boolean stopped;
	private boolean failed;

	public BackupCmd(JobInfo jobInfo, BackupSet backupSet, String backupId, String step, Logger logger, String currentUser, BackupOptions backupOptions, AbstractDestination dest)
	{
		this.jobInfo = jobInfo;
		this.backupSet = backupSet;
		this.sessionConfig = backupSet;
		this.backupId = backupId;
		this.logger = logger;
		this.currentUser = currentUser;
		this.dest = dest;
	}

	public abstract void execute();

	protected abstract String getSourcePath();

	protected abstract void backupPath(String path) throws BackupSourceException, FileAccessException, com.ixdaria.backup.StorageException;

	protected abstract void doBackup(HotUploadTask uploadTask, List changedPaths) throws SourceSelectionException, IOFailure, RestoreFailedException, IOException, SQLException;

	protected abstract TaskCallback createCallback();

	protected abstract void initTask() throws com.ixdaria.backup.StorageException;

	protected abstract void setupChangeFile(boolean changed);

	protected abstract LinkedHashMap getBackupSourceMap();

	protected abstract boolean hasSelectedSource();

	protected void onPrepare()
	{
	}

	protected void onStart()
	{
	}

	protected void onStop()
	{
	}

	protected void onFinish()
	{
	}

	protected void onComplete()
	{
	}

	protected void onCleanup()
	{
	}

	protected void onDone()
	{
	}

	protected void prepareState()
	{
	}

	public boolean isStopped()
	{
		return stopped;
	}

	public void stop()
	{
		// The flag is set before onStop, so the hook already sees isStopped as true.
		stopped = true;
		onStop();
	}

	/** The job failed: an error was logged. */
	public boolean isFailed()
	{
		return failed;
	}

	protected void beginRun()
	{
		progressTimer = taskRegistry.register(this);
		logMessage("Start " + this);
	}

	protected void endRun()
	{
		onComplete();
		logMessage("End " + this);
	}

	/** Called by the task when it starts. */
	protected void beginTask()
	{
		logInfo("Backing up " + getSourcePath());
	}

	/** The job's workspace in the set's working folder, with its spool area. */
	protected void setupWorkspace() throws IOException
	{
		// Workspace path example: working folder W, set S and job J give W/S/J, with the spool
		// area in W/S/J/spool.
		workspace = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), backupId);
		spool = new BackupFileManager(new File(workspace, "spool"));
		// An existing spool folder is reused; one that cannot be made fails the run before any
		// backup starts.
		if (!spool.getSpoolDir().isDirectory() && !spool.getSpoolDir().mkdirs())
		{
			throw new IOException("Cannot make the spool area " + spool.getSpoolDir());
		}
	}

	protected void cleanupWorkspace()
	{
		onCleanup();
		// The workspace is null when setupWorkspace never ran; otherwise the whole tree is
		// deleted, the spool area included.
		if (workspace != null)
		{
			FileUtil.deleteAll(workspace);
		}
	}

	/** A run on a client computer leaves it room: the backup runs at low priority. */
	protected void prepareClientRun()
	{
		// Only the calling thread is lowered, and it stays low for the rest of that thread's life.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
	}

	/** The backed-up data of the set on the destination, the source the task compares with. */
	protected void prepareSource()
	{
		fileSource = new StorageFileSource(new CloudFileBackupEngine(dest, backupSet.getWorkingDir(), backupSet.getID(), false), backupSet.getID());
		sourceLabel = getSourcePath();
		configName = currentUser;
	}

	/** Makes the task and the change file and lists the sources to back up. */
	protected void prepareFiles() throws FileListException, FileStateException, IOException
	{
		onPrepare();
		prepareState();
		try
		{
			initTask();
		}
		catch (com.ixdaria.backup.StorageException e)
		{
			throw new FileListException(e.getMessage());
		}
		// The change file is set up before the sources are listed and before runBackup reads its
		// changed paths.
		setupChangeFile(false);
		sources = listFiles(backupSet);
	}

	/** The selected sources of the set below the command's source (the source itself when it is selected whole). */
	protected List listFiles(BackupSet set)
	{
		List files = new ArrayList();
		// Path matching example: with root "/a/b", a selected "/a/b/c" is kept as it is, and a
		// selected "/a" is narrowed to "/a/b". A selected "/a/bc" is not matched. Each match adds
		// one entry.
		String root = PathUtils.normalize(getSourcePath());
		for (Object o : set.getSelectedSourceList())
		{
			String path = PathUtils.normalize((String) o);
			if (path.equals(root) || path.startsWith(root + "/") || root.startsWith(path + "/"))
			{
				files.add(path.length() < root.length() ? root : path);
			}
		}
		return files;
	}

	/** Backs up each listed source. */
	protected void backupFiles() throws FileBackupException
	{
		onStart();
		// onStart runs even when nothing is selected; with no selected source nothing is backed
		// up.
		if (!hasSelectedSource())
		{
			return;
		}
		for (Object path : sources)
		{
			// A stop is seen only between sources; a backupPath call already running is not
			// interrupted.
			if (isStopped())
			{
				return;
			}
			try
			{
				backupPath((String) path);
			}
			catch (Exception e)
			{
				// The first failing source ends the loop, so the sources after it are not backed
				// up.
				throw new FileBackupException(path + ": " + e.getMessage(), e);
			}
		}
	}

	/** The task spools the source's entries through the manager. */
	protected void executeBackup(BackupFileManager manager) throws FileAccessException
	{
		try
		{
			backupTask.backup(manager);
		}
		catch (Exception e)
		{
			// A null message falls back to toString, so the exception still names its class.
			throw new FileAccessException(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	/** The source at the path gets its own manager of the spool area. */
	protected void executeBackup(BackupFileManager manager, String sourcePath, String path, Logger logger, SelectionManager selectionManager, String sessionKey)
			throws FileAccessException
	{
		// The spool manager for sourcePath is used, found or made (true), and the task spools into
		// it.
		executeBackup(manager.findFileManager(sourcePath, logger, true));
	}

	/** The spool area's manager. */
	protected BackupFileManager getFileManager()
	{
		return spool;
	}

	protected void prepareRun()
	{
		logMessage("Uploading " + getSourcePath());
	}

	/** Uploads the changed paths through the hot upload task, then cleans up. */
	protected void runBackup() throws BackupAbortException, FileStateException, FileIndexException, FileUploadException, IOException, InterruptedException,
			InvalidAlgorithmParameterException, SQLException
	{
		// A stop before the upload aborts it, so nothing is uploaded and the spool area is not
		// cleaned.
		if (isStopped())
		{
			throw new BackupAbortException(getSourcePath());
		}
		try
		{
			// Without a change file the upload gets an empty list. cleanup runs only after
			// doBackup returns, so the spool stays in place when the upload fails.
			doBackup(createHotUpload(), changeFile == null ? new ArrayList() : changeFile.getChangedPaths());
			cleanup();
		}
		catch (IOException | SQLException e)
		{
			// IOException and SQLException reach the caller unchanged; every other exception
			// becomes a FileUploadException.
			throw e;
		}
		catch (Exception e)
		{
			throw new FileUploadException(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		// onFinish runs only when the upload and cleanup succeed.
		onFinish();
	}

	/** The task that uploads the spool area's files. */
	protected HotUploadTask createHotUpload() throws FileUploadException
	{
		return new FileHotUploadTask(spool);
	}

	/** The spool area's files are uploaded: they are removed. */
	protected void cleanup() throws com.ixdaria.obx.core.backup.file.BackupException
	{
		// Removes the spool folder itself; setupWorkspace makes it again for the next run.
		FileUtil.deleteAll(spool.getSpoolDir());
	}

	protected UploadOptions getUploadOptions()
	{
		return new UploadOptions(dest, backupSet.getID(), backupId, backupSet.getWorkingDir());
	}

	/** A path the change file reports, as it is uploaded. */
	protected UnaryOperator<String> getPathResolver()
	{
		return UnaryOperator.identity();
	}

	protected void logInfo(String message)
	{
		logger.info(message);
	}

	protected void logWarning(String message)
	{
		logger.warn(message);
	}

	protected void logError(String message, Throwable t)
	{
		// Any logged error marks the whole job failed, even when the run goes on afterwards.
		failed = true;
		// A null throwable logs the message alone.
		logger.error(t == null ? message : message + ": " + t.getMessage());
	}

	protected void logMessage(String message)
	{
		logger.log(message);
	}
}
