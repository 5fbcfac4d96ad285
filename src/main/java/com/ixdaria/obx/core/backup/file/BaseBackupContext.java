package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.LimitManager;
import com.ixdaria.afc.util.TaskQueue;
import com.ixdaria.backup.ActivityLog;
import com.ixdaria.backup.BatchFileManager;
import com.ixdaria.backup.BatchJobContext;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.DeletionProcessor;
import com.ixdaria.backup.IxdariaException;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.Session;
import com.ixdaria.backup.ThrottleSettings;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The request generator of one backup job: each entry to back up (submit) becomes a task of the
 * job's queue, unless the same work is done or queued already (isTaskDuplicate); an entry with a
 * message ID updates that item, any other is new. Subclasses make the tasks and may hold entries
 * back in batches (flushPending); waitForCompletion sends what is held and waits for the queue.
 * The paths the job has touched are kept (addPendingPath) for the index to be brought up to date.
 */
public abstract class BaseBackupContext extends BackupJob implements DeletionProcessor
{
	protected final JobContext jobContext;
	protected final Session session;
	protected final String deviceID;
	protected final ActivityLog entryRecorder;
	protected final String taskID;
	protected final AbstractCloudBackupMgr cloudBackupMgr;
	protected final MAPIExMessageBackupManager messageManager;
	protected final ReplayStats replayStats;
	protected final BackupStatus backupStatus;
	protected final String checkingMode;
	protected final LimitManager limitManager;
	protected final TaskLog logger;
	protected ThrottleSettings taskOptions = new ThrottleSettings();
	protected BatchFileManager batchFileManager;
	protected final TaskQueue taskQueue;
	/**
	 * The order of first adding is kept, and a path is held once. getPendingPaths returns this
	 * live set, so iterating over it needs a lock on the set.
	 */
	protected final Set<String> pendingPaths = Collections.synchronizedSet(new LinkedHashSet<String>());
	/** The message ID of the item the entry being handled updates; null for a new item. */
	protected String messageId;
	private String snapshotVersion = "";

	protected BaseBackupContext(JobContext jobContext, Session session, BackupSet backupSet, String deviceID, ActivityLog activityLog, String taskID,
			CloudBasic cloudBasic, AbstractCloudBackupMgr cloudBackupMgr, MAPIExMessageBackupManager messageManager, ReplayStats replayStats,
			BackupStatus backupStatus, String checkingMode, LimitManager limitManager)
	{
		// The job's log is a new TaskLog; logger below takes it from the field set by super.
		super(jobContext, backupSet, cloudBasic, new TaskLog());
		this.jobContext = jobContext;
		this.session = session;
		this.deviceID = deviceID;
		// A missing activity log or ReplayStats is replaced by a new empty one.
		this.entryRecorder = activityLog != null ? activityLog : new ActivityLog();
		this.taskID = taskID;
		this.cloudBackupMgr = cloudBackupMgr;
		this.messageManager = messageManager;
		this.replayStats = replayStats != null ? replayStats : new ReplayStats();
		this.backupStatus = backupStatus;
		this.checkingMode = checkingMode;
		this.limitManager = limitManager;
		this.logger = log;
		// one task at a time: the job's tasks write one index
		this.taskQueue = new TaskQueue(1);
	}

	/** The job's ID: its task ID. */
	@Override
	public String getBackupJobId()
	{
		// The task ID stands for the job ID, so the tasks name their messages and moves by it.
		return taskID;
	}

	/** Opens the job's batch; called before the first entry is submitted. */
	public void initialize(BatchJobContext bjobContext, boolean isNormalLoadedRepository) throws IxdariaException
	{
		batchFileManager = new BatchFileManager(bjobContext);
		batchFileManager.open(!isNormalLoadedRepository);
	}

	protected abstract BackupFileTask createFileTask(VmBackupFile nxtVmBackupFile);

	protected abstract BackupFileTask createFileTask(VmBackupFile nxtVmBackupFile, String messageId);

	/** Sends the entries held back in batches. */
	protected abstract void flushPending();

	public abstract boolean hasPendingTasks();

	/**
	 * Queues the entry's task; false when the same work is done or queued already.
	 */
	public boolean submit(VmBackupFile nxtVmBackupFile) throws RequestException
	{
		// The duplicate check runs before messageId is set, so a refused entry leaves messageId as
		// the last accepted one had it.
		if (isTaskDuplicate(nxtVmBackupFile))
			return false;
		messageId = nxtVmBackupFile.getMessageId();
		// A null or empty message ID makes a task for a new item.
		BackupFileTask task = messageId == null || messageId.isEmpty() ? createFileTask(nxtVmBackupFile) : createFileTask(nxtVmBackupFile, messageId);
		submitTask(taskQueue, task, "[RequestGenerator][" + task.getClass().getSimpleName() + "]");
		addPendingPath(nxtVmBackupFile.getPath());
		entryRecorder.record(nxtVmBackupFile, true);
		return true;
	}

	protected void submitTask(TaskQueue queue, BackupFileTask task, String tag) throws RequestException
	{
		if (task == null)
			throw new RequestException(tag + " No task for the entry.");
		// A refusal by the queue is only logged: submit still returns true and records the path.
		if (!queue.submit(task, tag + " " + task.getKey()))
			logger.info(tag + " Task is queued already. Path: " + task.getKey());
	}

	/** Whether a queued task of the same class works on the entry's path. */
	protected boolean isTaskDuplicate(VmBackupFile nxtVmBackupFile)
	{
		for (Object queued : taskQueue.getTasks())
		{
			// Any queued BackupFileTask whose key equals the path counts, whatever its class; only
			// tasks the queue still lists are seen.
			if (queued instanceof BackupFileTask && ((BackupFileTask) queued).getKey().equals(nxtVmBackupFile.getPath()))
				return true;
		}
		return false;
	}

	public void addPendingPath(String path)
	{
		if (path != null)
			pendingPaths.add(path);
	}

	public Set<String> getPendingPaths()
	{
		return pendingPaths;
	}

	/** The version of the snapshot the job reads ("" for the live files). */
	public String getSnapshotVersion()
	{
		return snapshotVersion;
	}

	public void setSnapshotVersion(String snapshotVersion)
	{
		// Null is stored as "", so getSnapshotVersion never returns null.
		this.snapshotVersion = snapshotVersion == null ? "" : snapshotVersion;
	}

	/** Sends what is held back and waits until every queued task has ended. */
	public void waitForCompletion() throws InterruptedException
	{
		flushPending();
		// Polls every millisecond until nothing is pending and the queue lists no task.
		while (taskQueue.getPendingCount() > 0 || !taskQueue.getTasks().isEmpty())
			Thread.sleep(1);
	}

	public void close()
	{
		taskQueue.shutdown(false, true);
	}

}
