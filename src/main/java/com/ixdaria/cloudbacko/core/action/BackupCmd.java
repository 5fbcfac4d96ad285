package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.afc.vssdatabase.SnapshotCallback;
import com.ixdaria.afc.vssdatabase.VssAgent;
import com.ixdaria.afc.vssdatabase.VssException;
import com.ixdaria.afc.vssdatabase.VssSession;
import com.ixdaria.backup.BackupJobMonitor;
import com.ixdaria.backup.BackupManager;
import com.ixdaria.backup.BackupResult;
import com.ixdaria.backup.HyperVBackupMgr;
import com.ixdaria.backup.JobBackupEngine;
import com.ixdaria.backup.ModuleProfile;
import com.ixdaria.backup.UploadContext;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.event.JobException;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.IndexException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.restore.DestinationException;
import com.ixdaria.restore.RestoreException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A backup command of an application backup set that backs up through a snapshot: it takes the
 * snapshot (backupWithVss), prepares the files to upload (prepareUpload), uploads them while the
 * snapshot holds them (createHotUpload) and, once the upload completed, ends the job
 * (finishUpload: the job's index is committed and the snapshot released). Each application's
 * command fills in the steps.
 */
public abstract class BackupCmd
{
	protected BackupSet backupSet;
	protected String jobType;
	/** "F" full, "D" differential, "I" incremental. */
	protected String backupType;
	protected String applicationVersion;
	protected BackupManager backupManager;
	/** The snapshot mode; "SKIP" backs up without a snapshot. */
	protected String snapshotMode;
	protected ClientAgent agent;
	protected AbstractDestination jobDestination;
	protected String jobId;
	/**
	 * Taken when the command is made, not when it runs.
	 */
	protected long jobTime = System.currentTimeMillis();
	protected String workingDir;
	protected BackupJobMonitor jobMonitor;
	protected JobBackupEngine backupEngine;
	protected Runnable backupTask;
	protected JobConfig jobConfig;
	protected Object uploadSettings;
	protected UploadContext uploadContext;
	protected VssState vssState = new VssState();
	protected WindowsUtil comLibrary = new WindowsUtil();
	protected ModuleProfile profile;
	protected Object session;

	private Exception snapshotError;

	public BackupCmd(BackupSet bs, String jobType, String apVersion, BackupManager bam, String snapshotMode, ClientAgent agent, AbstractDestination destination)
	{
		this.backupSet = bs;
		this.jobType = jobType;
		this.applicationVersion = apVersion;
		this.backupManager = bam;
		this.snapshotMode = snapshotMode;
		this.agent = agent;
		this.jobDestination = destination;
		this.workingDir = bs.getWorkingDir();
		this.backupType = "F";
		this.jobConfig = new JobConfig(false, bs.getInFileDeltaSettings().isEnabled());
	}

	/**
	 * The Hyper-V backup of the set to the destination, as job jobId, with the user's modules;
	 * its messages go to the monitor.
	 */
	public static BackupCmd createHyperVCmd(HyperVBackupMgr handler, BackupSet set, String jobType, String jobId, ModuleProfile profile,
			AbstractDestination destination, BackupJobMonitor monitor)
	{
		// Snapshot mode "" means isVssSkipped is false; no agent is given.
		BackupCmd cmd = new HyperVBackupCmd(handler, set, jobType, set.getApplicationVersion(), new BackupManager(destination, set.getWorkingDir(), set.getID()),
				"", null, destination);
		cmd.jobId = jobId;
		cmd.profile = profile;
		cmd.jobMonitor = monitor;
		return cmd;
	}

	/** Runs the command: its set-up, then the backup; the errors are in the result. */
	public BackupResult run()
	{
		// Runs outside the try, so an exception from afterInit is not turned into a result.
		afterInit();
		try
		{
			return execute();
		}
		catch (Exception e)
		{
			// The result is left not completed; its errors are those the monitor holds.
			BackupResult result = new BackupResult();
			logError(e.getMessage() == null ? e.toString() : e.getMessage());
			result.errors.addAll(jobMonitor.getErrors());
			return result;
		}
	}

	/** Takes the snapshot, prepares and uploads the files; the result tells whether the upload completed. */
	protected BackupResult execute() throws LotusException, JobException, IOException, SQLException
	{
		BackupResult result = new BackupResult();
		reportStatus();
		// A disabled command returns before workingDir or the engine is made.
		if (!isHyperVEnabled())
		{
			logError(getDisabledMessage());
			result.errors.addAll(jobMonitor.getErrors());
			return result;
		}
		new java.io.File(workingDir).mkdirs();
		createBackupEngine();
		uploadContext = new UploadContext(backupEngine);
		onPreBackup();
		try
		{
			backupWithVss();
			// runSnapshotBackup catches and keeps the error; rethrowing it here keeps the upload
			// from starting.
			if (snapshotError != null)
			{
				throw snapshotError;
			}
			prepareUpload();
			HotUploadTask upload = createHotUpload();
			upload.run();
			if (upload.getError() != null)
			{
				throw upload.getError();
			}
			// The job is not committed here.
			result.completed = true;
		}
		catch (Exception e)
		{
			logError(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		finally
		{
			// On any failure the snapshot is released and the engine committed with false; an
			// error in that commit is only logged.
			if (!result.completed)
			{
				cleanupVss();
				try
				{
					backupEngine.commit(false);
				}
				catch (Exception e)
				{
					logError(e.getMessage());
				}
			}
		}
		// Read after the finally block has logged its errors.
		result.errors.addAll(jobMonitor.getErrors());
		return result;
	}

	/** Ends a completed upload: the job's task commits it, then the snapshot is released. */
	protected void finishUpload() throws IOException
	{
		try
		{
			// With a task, the task does the commit; without one, the engine commits with true.
			if (backupTask != null)
			{
				backupTask.run();
			}
			else
			{
				backupEngine.commit(true);
			}
		}
		catch (Exception e)
		{
			logError(e.getMessage());
		}
		finally
		{
			// The snapshot is released even when the commit fails. fireCompleted reports success
			// only when the monitor holds no errors.
			cleanupVss();
		}
		jobMonitor.fireCompleted(jobMonitor.getErrors().isEmpty());
	}

	protected void afterInit()
	{
	}

	protected void onPreBackup()
	{
	}

	protected void onStatus(String msg)
	{
	}

	protected abstract SnapshotCallback getVssDatabase();

	protected abstract VssAgent getVssAgent();

	protected abstract List getSourceItems(com.ixdaria.obx.cxp.cloud.BackupSet backupSet);

	protected abstract void runVssCommand() throws IOException, InterruptedException;

	protected abstract void createTask(boolean isArchive);

	protected abstract void createBackupEngine();

	protected abstract com.ixdaria.obx.core.backup.hotUpload.HotUploadTask createHotUpload();

	protected abstract void backupVss() throws VssException, BackupException, IOException, InterruptedException, SQLException;

	protected abstract void runVssBackup(VssSession vssSession) throws VssException, BackupException, IOException, InterruptedException, SQLException;

	/** Takes the snapshot through the session; a failure is reported to it and ends the job. */
	protected void runSnapshotBackup(VssSession vssSession)
	{
		try
		{
			backupVss();
		}
		catch (Exception e)
		{
			// Kept before it is reported, and execute rethrows it after backupWithVss returns.
			snapshotError = e;
			vssSession.reportError(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	protected void backupWithVss()
	{
		// A new EventNotifier serves as the session for each call.
		runSnapshotBackup(new com.ixdaria.afc.vssdatabase.EventNotifier());
	}

	/** Checks the prepared items before the upload. */
	protected void prepareUpload() throws VssException, DestinationException, RestoreException, IndexException, IOException, InterruptedException, SQLException
	{
		validateVms(new ArrayList());
	}

	protected void validateVms(List backupFiles) throws IOException
	{
	}

	protected void cleanupVss()
	{
	}

	protected void finishVss(VssSession vssSession)
	{
	}

	protected void reportStatus()
	{
		jobMonitor.log(backupSet.getType());
	}

	protected ArrayList listVmPaths()
	{
		return null;
	}

	protected String getUploadVmNames()
	{
		return "";
	}

	/** The names joined with ";" after those given. */
	protected String appendVmNames(String names, ArrayList more)
	{
		// names "a" and more [b, c] give "a;b;c". Null names with an empty more give "".
		StringBuilder s = new StringBuilder(names == null ? "" : names);
		for (Object o : more)
		{
			if (s.length() > 0)
			{
				s.append(';');
			}
			s.append(o);
		}
		return s.toString();
	}

	protected String getDisabledMessage()
	{
		return "";
	}

	protected boolean isHyperVEnabled()
	{
		return true;
	}

	protected boolean isVssSkipped()
	{
		// Case is ignored: "skip" also skips.
		return "SKIP".equalsIgnoreCase(snapshotMode);
	}

	protected void logMessage(String message)
	{
		jobMonitor.log(message);
	}

	protected void logInfo(String message)
	{
		jobMonitor.logInfo(message);
	}

	protected void logWarning(String message)
	{
		// Warnings go to the monitor as information.
		jobMonitor.logInfo(message);
	}

	protected void logError(String message)
	{
		jobMonitor.logError(message);
	}

	protected void logDebug(String message)
	{
		jobMonitor.log(message);
	}

	/** The entry of a metadata file the job made (e.g. the writer's components.xml), stored under the path. */
	protected com.ixdaria.backup.VmBackupFile createMetaFileEntry(java.io.File file, String path, String storeType, String fileType)
	{
		// Both times are the file's last-modified millis and both sizes its length in bytes; a
		// missing file gives 0 for each.
		return new com.ixdaria.backup.VmBackupFile("", "", path, Long.toString(file.lastModified()), -1L, "", false, "", file.length(), file.length(), "", -1, -1, "",
				storeType, "", "", "", "", "", "", "", "", "", fileType, Long.toString(file.lastModified()), "", "", file.getAbsolutePath(), "");
	}
}
