package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.afc.vssdatabase.SnapshotCallback;
import com.ixdaria.afc.vssdatabase.VssAgent;
import com.ixdaria.afc.vssdatabase.VssSession;
import com.ixdaria.backup.BackupJobMonitor;
import com.ixdaria.backup.BackupManager;
import com.ixdaria.backup.BackupResult;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.backup.ModuleProfile;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.BackupProducer;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadHandler;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.Command;
import com.ixdaria.sharepoint.BackupAbortException;
import com.ixdaria.sharepoint.BackupOptions;
import com.ixdaria.sharepoint.RequestGenerator;
import com.ixdaria.sharepoint.SqliteDb;
import com.ixdaria.sharepoint.StateFileEntry;
import com.ixdaria.sharepoint.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A backup command of a database server set (the Oracle command): the database's own backup mode
 * stands for the volume snapshot. The run: the set is checked (its backup type, its module), the
 * server's files are spooled (startBackup), registered in the request queue that the producer
 * uploads through the file engine (runBackup; its cleanup writes the job's index when every file
 * was stored) and the server's backup is ended (endBackup).
 */
public abstract class DatabaseBackupCmd extends BackupCmd
{
	protected boolean sequential;
	protected File workDir;
	protected BackupJobMonitor backupLog;
	protected com.ixdaria.obx.cxp.cloud.BackupSet backupEntry;
	protected String fileSpec;
	protected long timeout;
	protected RequestGenerator requestQueue;
	protected BackupProducer requestProducer;
	protected BackupProducer uploadQueue;
	protected DatabaseBackupLock lock = new DatabaseBackupLock();
	protected WindowsUtil oleSession;
	protected SystemUtil sysContext;
	protected SystemUtil profileManager;
	protected SqliteDb sqliteDb;

	private BackupRunInfo run;
	private volatile boolean cancelled;

	public DatabaseBackupCmd(BackupSet backupSet, String id, String bType, BackupOptions option, String jobID, BackupCallback callback, AbstractDestination dest)
	{
		// The backup manager works on the destination, in the set's working folder, under the
		// set's id.
		super(backupSet, bType, backupSet.getApplicationVersion(), new BackupManager(dest, backupSet.getWorkingDir(), backupSet.getID()), "SKIP", null, dest);
		this.backupType = bType;
		this.jobId = jobID;
		// The COM session is kept only on Windows; elsewhere it is null.
		this.oleSession = WindowsUtil.IS_WINDOWS ? comLibrary : null;
		// Without a callback, no monitor is created here. createOracleCmd passes none and sets the
		// monitor itself.
		if (callback != null)
		{
			this.jobMonitor = new BackupJobMonitor(callback::onInfo, callback::onError);
			this.backupLog = jobMonitor;
		}
		// setBackupSet also derives workDir, so it must run after the superclass has set up.
		setBackupSet(backupSet);
	}

	/**
	 * The Oracle backup of the set to the destination, as job jobId, with the user's modules; its
	 * messages go to the monitor. A null backup type is a full ("DATABASE") backup.
	 */
	public static BackupCmd createOracleCmd(BackupSet set, String backupType, String jobId, ModuleProfile profile, AbstractDestination destination,
			BackupJobMonitor monitor)
	{
		// The command gets an empty id and no callback; the monitor is set on the next lines.
		DatabaseBackupCmd cmd = new BackupOracleCmd(set, "", backupType, new BackupOptions(), jobId, null, destination);
		cmd.jobMonitor = monitor;
		cmd.backupLog = monitor;
		cmd.profile = profile;
		// sysContext and profileManager are one and the same object.
		cmd.sysContext = new SystemUtil(profile, cmd.backupManager.getEngine());
		cmd.profileManager = cmd.sysContext;
		return cmd;
	}

	/** Runs the backup; the errors are in the result, which is complete when there are none. */
	@Override
	protected BackupResult execute() throws LotusException, IOException, SQLException
	{
		// Exceptions from reportStatus, checkBackupType or the lock registration are thrown, not
		// logged, because these steps run before the try.
		BackupResult result = new BackupResult();
		reportStatus();
		checkBackupType();
		// The set joins the shared lock before its run and producer are created.
		lock.addBackupSet(backupEntry);
		run = new BackupRunInfo(jobId, jobTime);
		requestProducer = new BackupProducer(backupManager.getEngine(), run, jobMonitor);
		uploadQueue = requestProducer;
		try
		{
			// When beforeBackup fails, no step runs. The result is still built from the monitor's
			// errors.
			if (beforeBackup().success)
			{
				// The working database is opened before spooling, and the generator is created
				// only after startBackup has spooled the files.
				initSqliteDb();
				startBackup();
				createRequestGenerator(false);
				runBackup();
				endBackup();
			}
		}
		catch (Exception e)
		{
			// The message falls back to toString when the exception has none, so the error line is
			// never "null".
			logError(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		finally
		{
			// The working database is closed on every path. A SQLException from closing is thrown
			// out of execute.
			closeSqliteDb();
		}
		result.errors.addAll(jobMonitor.getErrors());
		// The run is complete only when the monitor recorded no error at all.
		result.completed = result.errors.isEmpty();
		return result;
	}

	protected void setBackupSet(com.ixdaria.obx.cxp.cloud.BackupSet backupSet)
	{
		// The set must be the client's profile BackupSet; any other type throws
		// ClassCastException.
		this.backupSet = (BackupSet) backupSet;
		this.backupEntry = backupSet;
		// For example, working folder "/w" and id "123" give workDir "/w/123".
		this.workDir = new File(backupSet.getWorkingDir(), backupSet.getID());
	}

	protected void checkBackupType()
	{
	}

	/** The set may be backed up when the user has its module. */
	protected BackupResult beforeBackup() throws LotusException, BackupException, IOException, SQLException
	{
		BackupResult result = new BackupResult();
		if (!isOracleBackupEnabled())
		{
			logError(getDisabledMessage());
			result.success = false;
		}
		return result;
	}

	/** The upload is over: the job's index is written when every file was stored. */
	protected void cleanup()
	{
		// The index is not written when the producer failed or the run was cancelled, so a partial
		// job is never committed.
		if (requestProducer.getError() != null || isCancelled())
		{
			return;
		}
		try
		{
			backupManager.getEngine().commit(run);
		}
		catch (Exception e)
		{
			// A commit failure is logged, not thrown.
			logError(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	/** The run's state is complete: its working database is closed. */
	protected void flushState()
	{
		try
		{
			closeSqliteDb();
		}
		catch (SQLException e)
		{
			logError(e.getMessage());
		}
	}

	/** The entry of a file the job stores under the path (its data read from the file). */
	protected StateFileEntry createFileEntry(File file, String path)
	{
		return StateFileEntry.of(file, path);
	}

	public void cancel()
	{
		// The flag is volatile so another thread can cancel. Only the next command is skipped; a
		// running one is not stopped.
		cancelled = true;
	}

	protected boolean isCancelled()
	{
		return cancelled;
	}

	/** The server session of this thread is dropped (another set's thread holds the server's). */
	protected void releaseSession()
	{
		session = null;
	}

	/** The job's time, as its index keeps it. */
	protected String getTimestamp()
	{
		// The job time is given in decimal, for example 42 becomes "42".
		return Long.toString(jobTime);
	}

	protected String formatMessage(String message, Object... params)
	{
		// Without params the message is returned as is. This keeps braces and apostrophes in
		// process output from being read as MessageFormat patterns.
		return params == null || params.length == 0 ? message : MessageFormat.format(message, params);
	}

	/** Runs the commands one after the other; a failed one is logged and ends the run of the rest. */
	protected void runCommand(ArrayList commands, boolean checkEncrypt)
	{
		// Cancelling stops the loop before the next command. Only an IOException is caught; it is
		// logged and ends the loop.
		for (Iterator it = commands.iterator(); it.hasNext() && !isCancelled();)
		{
			Command c = (Command) it.next();
			try
			{
				executeCommand(c.getName(), c.getCommandLine(), c.getWorkingDir(), checkEncrypt);
			}
			catch (IOException e)
			{
				logError(formatMessage(e.getMessage()));
				return;
			}
		}
	}

	protected void executeCommand(String envMapName, String appPath, String workingDir, boolean checkEncrypt) throws IOException
	{
		executeCommand(envMapName, appPath, workingDir, null, checkEncrypt);
	}

	/**
	 * Runs the command line (the program and its arguments split at white space, no shell) in the
	 * folder ("" the working folder) with the environment (null the client's); its output is logged.
	 */
	protected void executeCommand(String envMapName, String appPath, String workingDir, String[] env, boolean checkEncrypt) throws IOException
	{
		logMessage(formatMessage(envMapName + ": " + appPath));
		// The line is split at white space with no quoting, so a path with spaces breaks apart.
		// For example, "dump -u root" gives [dump, -u, root]. An empty line gives no program, and
		// start fails.
		ProcessBuilder pb = new ProcessBuilder(Collections.list(new StringTokenizer(appPath)).stream().map(String::valueOf).toArray(String[]::new)).redirectErrorStream(true);
		if (env != null)
		{
			// A given env replaces the whole inherited environment. Each entry is split at its
			// first '=', so "A=b=c" sets A to "b=c". An entry without '=' throws
			// StringIndexOutOfBoundsException.
			pb.environment().clear();
			for (String e : env)
			{
				pb.environment().put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
			}
		}
		// A null or empty folder leaves the child in this process's working folder.
		if (workingDir != null && !workingDir.isEmpty())
		{
			pb.directory(new File(workingDir));
		}
		Process p = pb.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard input is closed so the child sees end of input instead of waiting on it.
		p.getOutputStream().close();
		// Error output is merged into standard output and read to the end before waitFor. The
		// child cannot block on a full pipe. All the output is held in memory.
		try (InputStream in = p.getInputStream())
		{
			in.transferTo(out);
		}
		int exit;
		try
		{
			exit = p.waitFor();
		}
		catch (InterruptedException e)
		{
			// When interrupted, the child is destroyed and the interruption is rethrown as an
			// IOException.
			p.destroy();
			throw new IOException(e);
		}
		if (out.size() > 0)
		{
			logMessage(formatMessage(out.toString()));
		}
		// A non-zero exit throws only after the output has been logged.
		if (exit != 0)
		{
			throw new IOException(envMapName + ": exit code " + exit);
		}
	}

	protected abstract List getRequestItems(com.ixdaria.obx.cxp.cloud.BackupSet bs);

	protected abstract void createRequestGenerator(boolean retryFailed);

	protected abstract HotUploadHandler getHotUploadHandler() throws SQLException;

	protected abstract List getTableSpaceNames();

	protected abstract void startBackup() throws SQLException;

	protected abstract void runBackup() throws BackupAbortException, InterruptedException;

	protected abstract void endBackup() throws IOException, InterruptedException;

	protected abstract boolean isOracleBackupEnabled();

	protected abstract void initSqliteDb();

	protected abstract void loadSqliteDb();

	protected abstract void closeSqliteDb() throws SQLException;

	// A database backup takes no volume snapshot: the steps of the snapshot backup are its own.

	@Override
	protected SnapshotCallback getVssDatabase()
	{
		return null;
	}

	@Override
	protected VssAgent getVssAgent()
	{
		return null;
	}

	@Override
	protected List getSourceItems(com.ixdaria.obx.cxp.cloud.BackupSet backupSet)
	{
		// The source items are the database's request items.
		return getRequestItems(backupSet);
	}

	@Override
	protected void runVssCommand()
	{
	}

	@Override
	protected void createTask(boolean isArchive)
	{
	}

	@Override
	protected void createBackupEngine()
	{
	}

	@Override
	protected HotUploadTask createHotUpload()
	{
		return new HotUploadTask()
		{
			protected void upload() throws Exception
			{
				// The hot upload is the database's own upload step.
				runBackup();
			}
		};
	}

	@Override
	protected void backupVss() throws SQLException
	{
		// Both snapshot entry points start the database's backup mode instead of taking a
		// snapshot.
		startBackup();
	}

	@Override
	protected void runVssBackup(VssSession vssSession) throws SQLException
	{
		startBackup();
	}
}
