package com.ixdaria.restore;

import com.ixdaria.cloud.AppContext;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The restore of a backup set's files (the restore commands' file restore): the job's entries,
 * each through the restore's file set (LocalRestoreFileSet) as one FileRestoreOp, to their original
 * location or under another folder (RestoreMode), limited to the names the restore set accepts.
 * It holds the set's job IPC running file while it runs; a stop file stops it.
 */
public class RestoreFilesCmd extends AbstractRestoreCmd
{
	/**
	 * Synchronized lists. getOps and getErrors hand out copies, so callers never see later
	 * changes.
	 */
	private final List<FileRestoreOp> ops = Collections.synchronizedList(new ArrayList<FileRestoreOp>());

	private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

	private LocalRestoreFileSet fileSet;

	/**
	 * @param job the restore (its restore set, location and event); its status is where a stop is
	 *        asked
	 * @param jobList the entries to restore
	 * @param ipcHome the set's job IPC folder
	 * @param reportDir the folder of the set's restore reports
	 */
	public RestoreFilesCmd(AppContext appContext, RestoreOption job, RestoreJobList jobList, File ipcHome, File reportDir)
	{
		this.appContext = appContext;
		this.job = job;
		// The job list is handed to the restore through the job's encryptKey field.
		job.encryptKey = jobList;
		tracker = new ProgressTracker(ipcHome, job.restoreSet.getBackupSetName(), appContext.getLocale(), job.filter);
		report = new RestoreReport(reportDir, LogType.RESTORE, StatusType.RESTORE);
		// Only errors are kept; they decide the status in getRestoreStatus.
		job.restoreEvent.addListener(new RestoreEventListener()
		{
			public void onProgress(int progress)
			{
			}

			public void onTime(ElapsedInfo elapsed)
			{
			}

			public void onRestoredSize(long size)
			{
			}

			public void onRate(RateInfo rate)
			{
			}

			public void onError(String message)
			{
				errors.add(message);
			}

			public void onMessage(String message)
			{
			}
		});
	}

	/** The restores of the job's files, in the order they were made. */
	public List<FileRestoreOp> getOps()
	{
		return new ArrayList<FileRestoreOp>(ops);
	}

	/** The errors the restore reported. */
	public List<String> getErrors()
	{
		return new ArrayList<String>(errors);
	}

	protected ProgressMonitor createRestoreOp(ChunkReader reader, File outputName, String sourcePath, BlockDb pBlock, BlockDb dBlock)
	{
		FileRestoreOp op = new FileRestoreOp(job, reader, outputName, sourcePath, pBlock, dBlock);
		ops.add(op);
		return op;
	}

	protected void restoreJobList(RestoreJobList jobList) throws RestoreJobException, AbortException, IOException, IllegalAccessException,
		InstantiationException, InterruptedException, SQLException
	{
		fileSet = new LocalRestoreFileSet(new RestoreTaskFactory()
		{
			public ProgressMonitor createRestoreTask(FileEntry file) throws IOException
			{
				return buildRestoreOp(file, false);
			}
		}, createRestoreTask());
		try
		{
			processFileList(jobList, jobList.iterator(), fileSet);
		}
		finally
		{
			// Cleared so releaseResources does not destroy the set a second time.
			fileSet.destroy();
			fileSet = null;
		}
		// Reached only when processing returned normally; a thrown error skips the report.
		writeLogReport();
	}

	/** Each restored file's result counts, and each failure is the restore's error. */
	protected void onFilesRestored()
	{
		for (FileRestoreOp op : getOps())
		{
			// Each op counts once in the total and once as done or failed.
			job.progressCounter.addTotal();
			job.progressCounter.addResult(op.isCompleted());
			if (!op.isCompleted())
				job.restoreEvent.error(MessageBundle.INSTANCE.getMessage("RESTORE_FILE_FAILED", appContext.getLocale(),
					new Object[] { op.getSourceInfo().getFullPath(), op.getError() == null ? "not restored" : op.getError().getMessage() }));
		}
	}

	protected void releaseResources()
	{
		if (fileSet != null)
		{
			fileSet.destroy();
			fileSet = null;
		}
	}

	protected boolean isStopped()
	{
		return job.isSkipped();
	}

	/**
	 * Stopped when a stop was asked; else completed when no file failed and no error was
	 * reported, completed with errors otherwise.
	 */
	protected RestoreStatus getRestoreStatus()
	{
		String summary = buildStatusMessage();
		if (isStopped())
			return new RestoreStatus(BackupStatus.STOPPED, summary, summary);
		// A stop outranks errors. Any reported error, even with no failed file, gives completed
		// with errors.
		if (job.progressCounter.getFailedCount() == 0 && errors.isEmpty())
			return new RestoreStatus(BackupStatus.COMPLETED, summary, summary);
		// The first reported error becomes the error summary; if none was reported, the status
		// summary is used.
		errorSummary = errors.isEmpty() ? summary : errors.get(0);
		return new RestoreStatus(BackupStatus.COMPLETED_WITH_ERROR, summary, summary);
	}

	/**
	 * The folders the restore works in (its general path and temporary folder) and the output
	 * folder of a restore to another folder are made.
	 */
	protected void setupRestore()
	{
		new File(job.restoreSet.getGeneralPath()).mkdirs();
		job.restoreSet.getTempDir().mkdirs();
		RestoreMode rm = job.getLocation();
		// An output folder is made only for a restore to another, non-empty folder.
		if (rm.isAlternate() && rm.getPath() != null && rm.getPath().length() > 0)
			new File(rm.getPath()).mkdirs();
	}

	/**
	 * A set of an application needs the user's add-on module of its type, as its backup does.
	 */
	protected void prepareLicense()
	{
		String type = job.restoreSet.getBackupSetType();
		// FILE sets need no module, and without a license no check is made.
		if (!"FILE".equals(type) && appContext.getLicense() != null && !appContext.getLicense().isModuleEnabled(type))
			throw new RuntimeException("The module \"" + type + "\" is not enabled for this user");
	}

	protected String buildStartMessage()
	{
		AbstractDestination dest = job.restoreSet.getSelectedBackupSet().getDestination(job.restoreSet.getDestinationId());
		return getStartMessage(job.restoreSet.getBackupSetName(), job.restoreSet.getBackupSetId(), job.restoreSet.getBackupSetType(),
			dest == null ? "" : dest.getName(), job.restoreSet.getDestinationId());
	}

	protected String buildStartDetail()
	{
		// A null job name is shown as ALL.
		return "Job: " + (job.restoreSet.getJobName() == null ? "ALL" : job.restoreSet.getJobName()) + ", selected: " + job.restoreSet.getSelectedItems();
	}

	protected String buildStatusMessage()
	{
		return MessageBundle.INSTANCE.getMessage("RESTORE_SUMMARY", appContext.getLocale(),
			new Object[] { Long.valueOf(job.progressCounter.getDoneCount()), Long.valueOf(job.progressCounter.getFailedCount()) });
	}

	/** The free space left where the restore works. */
	protected String getSourceStatus(String path)
	{
		File f = new File(path);
		// Null when the path does not exist.
		return f.exists() ? path + ": " + f.getUsableSpace() + " bytes free" : null;
	}

	protected void logClientVersion(String version)
	{
		// A null version logs nothing.
		if (version != null)
			job.restoreEvent.info("Backed up by client version " + version);
	}
}
