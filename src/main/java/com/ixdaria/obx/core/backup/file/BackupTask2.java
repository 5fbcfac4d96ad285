package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.FileRecord;
import com.ixdaria.afc.util.QueueTask;
import com.ixdaria.backup.BackupOptions;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudException;
import com.ixdaria.backup.FileActionInfo;
import com.ixdaria.backup.StorageException;
import com.ixdaria.backup.EntryCollector;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.BackupFileInfo;
import com.ixdaria.backup.CloudEntry;
import com.ixdaria.backup.CloudFileException;
import com.ixdaria.backup.DeltaEventDispatcher;
import com.ixdaria.backup.DeltaFileGenerator;
import com.ixdaria.backup.DeltaOptions;
import com.ixdaria.backup.DeltaPathUtil;
import com.ixdaria.backup.EntryType;
import com.ixdaria.backup.FileQueryException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state every backup task of the file engine shares: the job it runs for (its settings, log,
 * backup set and index), the entry it backs up, the job's statistics, and the managers of the
 * source. The task files name these under several names; each name here is the same object.
 */
public abstract class BackupTask2 extends BackupFileTask
{
	/** Stored as the text of an empty header field. */
	protected static final String EMPTY_TEXT = "";

	/**
	 * This is static across all tasks, so each task's temporary-file prefix is unique in the
	 * process.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	protected final BackupJob job;
	protected final BackupJob source;
	protected final BackupJob backupContext;

	protected VmBackupFile sourceEntry;
	protected VmBackupFile currentFile;
	protected VmBackupFile vmFile;

	protected final JobContext settings;
	protected final JobContext jobInfo;
	protected final JobContext jobContext;

	protected final TaskLog reporter;
	protected final TaskLog listener;
	protected final TaskLog logger;

	protected final BackupSet destination;
	protected final BackupSet backupSet;
	protected final BackupSet backupSource;

	protected final ReplayStats replayStats;
	protected final ReplayStats stats;
	protected final ReplayStats fileTracker;
	protected final ReplayStats resultTracker;
	protected final ReplayStats entryTracker;
	protected final ReplayStats statListener;
	protected final ReplayStats changeTable;

	protected CloudBasic cloudBasic;
	protected final FileIndex fileIndex;
	protected final MAPIExMessageBackupManager mapiManager;
	protected final MAPIExMessageBackupManager progressContext;
	protected final MAPIExMessageBackupManager backupOptions;
	protected final BackupOptions options;
	/** The manager of a cloud source (its files are read through it), else null. */
	protected final CloudClient sourceMgr;
	protected final AbstractCloudBackupMgr taskManager;
	protected final AbstractCloudBackupMgr sessionState;
	/** The source manager when it reads a cloud source, else null. */
	protected final CloudClient cloudClient;
	protected final PathContext pathContext;

	/** The job an entry moved in this job is kept under (the new existAfter). */
	protected final String snapshotVersion;
	/** Collects the entries a move changes. */
	protected final EntryCollector moveContext;
	/** The destination the task writes to (its ID) and the options it writes with. */
	protected final String cloudStorage;
	protected final BackupOptions storageOptions;

	protected final String jobId;
	protected final String jobName;
	protected final String sourceId;
	/** Collects the index entries the task changes, for the job to commit. */
	protected final EntryCollector backupStream = new EntryCollector();
	protected String currentPath;
	/** The path of the entry in the backup, as messages show it. */
	protected String backupPath;
	protected final String tempFilePrefix;
	protected final Seq idGen = new Seq();
	/**
	 * This is the thread group of the thread that builds the task, which need not be the thread
	 * that runs it.
	 */
	protected final ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();

	protected volatile boolean cancelled = false;
	protected volatile boolean stopped = false;
	protected volatile boolean interrupted = false;
	protected int retryCount = 0;
	protected boolean bTest = false;

	/** Numbers the task's temporary files. */
	protected static final class Seq
	{
		private final AtomicInteger n = new AtomicInteger();

		int next()
		{
			return n.incrementAndGet();
		}
	}

	protected BackupTask2(BackupJob job, VmBackupFile entry, ReplayStats replayStats, CloudBasic cloudBasic,
			MAPIExMessageBackupManager mapiManager, BackupOptions options, AbstractCloudBackupMgr cloudBackupMgr)
	{
		super(entry);
		this.job = job;
		this.source = job;
		this.backupContext = job;
		// The three names start as one entry. They are not final, so reassigning one later does
		// not change the others.
		this.sourceEntry = this.currentFile = this.vmFile = entry;
		this.settings = this.jobInfo = this.jobContext = job.settings;
		this.reporter = this.listener = this.logger = job.log;
		this.destination = this.backupSet = this.backupSource = job.backupSet;
		this.replayStats = this.stats = this.fileTracker = this.resultTracker = this.entryTracker = this.statListener = this.changeTable = replayStats;
		// A cloudBasic given here takes the place of the job's; null falls back to the job's. The
		// file index reads the chosen one.
		this.cloudBasic = cloudBasic != null ? cloudBasic : job.cloudBasic;
		this.fileIndex = new FileIndex(this.cloudBasic);
		this.mapiManager = this.progressContext = this.backupOptions = mapiManager;
		this.options = options;
		this.taskManager = this.sessionState = cloudBackupMgr;
		// This is null unless the manager is a CloudClient, which includes a null manager.
		this.sourceMgr = this.cloudClient = cloudBackupMgr instanceof CloudClient ? (CloudClient) cloudBackupMgr : null;
		this.pathContext = job.getPathContext();
		this.jobId = job.getBackupJobId();
		// Entries moved in this job are kept under this job's own ID.
		this.snapshotVersion = jobId;
		this.moveContext = backupStream;
		// A job with no backup set gives "" here and in getDestinationName.
		this.cloudStorage = backupSet == null ? "" : backupSet.getID();
		this.storageOptions = options;
		this.jobName = job.getBackupJobId();
		// A null entry is allowed: sourceId becomes "" and the paths become null.
		this.sourceId = entry == null ? "" : entry.getSourceId();
		this.currentPath = entry == null ? null : entry.getPath();
		this.backupPath = currentPath;
		// For example, the seventh task built gets "t7_".
		this.tempFilePrefix = "t" + SEQ.incrementAndGet() + "_";
	}

	/** Backs up the entry's data (see BackupTask): the metadata file, the action, the progress, the request and its data stream. */
	protected abstract void backupFile(File file, FileActionInfo action, BackupProgressListener bl, VmBackupFile request, InputStream streamIn)
			throws CloudException, FileBackupException, IOException, InterruptedException;

	/** Sends one stored file of the entry (its checksums "C"/"CD", its delta info "DC"): see BackupTask. */
	protected abstract void uploadFile(String sqlPath, File file, String fName, FileActionInfo dbStat, String oldPath, BackupProgressListener bl)
			throws FileBackupException, IOException;

	/** Backs up the entry's data with the action logged for it (as backupFile). */
	protected void backupFileData(File meta, FileActionInfo action, BackupProgressListener bl, VmBackupFile request, InputStream in)
			throws CloudException, FileBackupException, IOException, InterruptedException
	{
		backupFile(meta, action, bl, request, in);
	}

	/**
	 * Stores a file of the entry under its path: its block checksums ("C"), or its in-file delta
	 * ("CD", kept as the delta entry "D" of the version).
	 */
	protected void recordChecksum(String path, File data, String type, BackupStatus status, String owner, BackupProgressListener pl)
			throws FileBackupException, IOException
	{
		// "CD" is stored under the DELTA type code; any other type passes unchanged. A null or
		// empty owner is sent as "-1".
		uploadFile(path, data, "CD".equals(type) ? EntryType.DELTA.getCode() : type, status, owner == null || owner.isEmpty() ? "-1" : owner, pl);
	}

	/**
	 * Stores the delta information file of the entry ("DC"): the block checksums of the version the
	 * delta makes, kept as its checksum file ("C") for the next delta.
	 */
	protected void writeFile(String path, File file, BackupStatus status, String owner, BackupProgressListener pl)
			throws FileBackupException, IOException
	{
		uploadFile(path, file, EntryType.CHECKSUM.getCode(), status, owner == null || owner.isEmpty() ? "-1" : owner, pl);
	}

	/**
	 * Makes the delta of the local file against its version in the backup into out: deltaSpec names
	 * the block checksums of that version (a file); the checksums of the new version are kept
	 * beside the local file (DeltaPathUtil), for the next delta. A delta made when the file was
	 * packed (BackupJob.pack) is kept.
	 */
	protected void computeDelta(File local, String setPath, File out, BackupProgressListener pl, String deltaSpec) throws IOException
	{
		try
		{
			// A delta is made again unless both the delta and the local file's checksums exist
			// already, as they do after BackupJob.pack made them.
			if (!out.isFile() || !new File(DeltaPathUtil.toDeltaPath(local.getPath())).isFile())
				makeDelta(entry.getPath(), local, out, new File(deltaSpec), entry.getModifiedTime());
		}
		finally
		{
			// The checksum file named by deltaSpec is deleted in every case, including when
			// makeDelta throws.
			new File(deltaSpec).delete();
		}
	}

	/**
	 * Makes the in-file delta (DeltaFileGenerator) of a file against the block checksums of
	 * its base version (modified at baseTime) into out, and the file's own block checksums beside
	 * it (DeltaPathUtil); returns the delta's checksum.
	 */
	static long makeDelta(String path, File local, File out, File baseSums, long baseTime) throws IOException
	{
		// The new version's checksums are written at the local file's delta path, and any earlier
		// file there is replaced.
		try (InputStream base = new FileInputStream(baseSums);
			 DataOutputStream sumsOut = new DataOutputStream(new FileOutputStream(DeltaPathUtil.toDeltaPath(local.getPath()))))
		{
			DeltaFileGenerator gen = new DeltaFileGenerator(new DeltaOptions(-1, sumsOut), new DeltaEventDispatcher(), path, local.length(), local.getPath(), out,
					base, 0L, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(baseTime)), true, true);
			try
			{
				// build writes the delta to out and the new checksums through sumsOut. Both
				// streams are closed on leaving the try, also on failure.
				gen.build();
				return gen.getDeltaFileChecksum();
			}
			finally
			{
				// the generator's copy of the base checksums, beside the delta
				new File(out.getParentFile(), gen.hashCode() + "_" + base.hashCode() + "_prev_checksum.chk.tmp").delete();
			}
		}
		catch (com.ixdaria.backup.DeltaException e)
		{
			// A delta failure reaches callers as an IOException with its cause kept;
			// BackupJob.pack then stores the file whole.
			throw new IOException("Cannot make the delta of " + local + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Checks the set before anything of the entry is stored: it must have an ID, and its working
	 * folder (when it names one) must be there or be made.
	 */
	protected void validateBackupSet(BackupSet set, TaskLog log) throws FileBackupException
	{
		// A null set, a null ID and an empty ID all fail before the working folder is touched.
		if (set == null || set.getID() == null || set.getID().isEmpty())
			throw new FileBackupException("The backup set has no ID");
		prepareSource(set, log);
	}

	/** Makes the set's working folder (the task's temporary files go there). */
	protected void prepareSource(BackupSet set, TaskLog log) throws FileBackupException
	{
		String dir = set.getWorkingDir();
		// A set that names no working folder is left alone, and an existing folder is kept. The
		// call fails only when the folder can be neither found nor made.
		if (dir != null && !dir.isEmpty() && !new File(dir).isDirectory() && !new File(dir).mkdirs())
			throw new FileBackupException("Cannot make the working folder " + dir);
	}

	/**
	 * Stores a file whose data the destination holds already (shared with another job's entry): the
	 * entry is made a link to that entry, with the local file's checksums.
	 */
	protected void backupSharedFile(String local, String sharedSource, String remote, String sourceJob, BackupFileEntry sourceEntry, File crc, String path, String bfsChecksum)
			throws Exception
	{
		// A given source entry is used as it is. Otherwise it is looked up in sourceJob, and if it
		// is not found the backup fails.
		BackupFileEntry target = sourceEntry != null ? sourceEntry : cloudBasic.findFile(sourceJob, sharedSource, entry.getFileType(), jobId);
		if (target == null)
			throw new FileBackupException("The shared copy of " + remote + " is not in job " + sourceJob);
		BackupFileEntry link = entry.toEntry();
		link.setPath(remote);
		// The link keeps the entry's own checksum unless a non-empty bfsChecksum is given.
		if (bfsChecksum != null && !bfsChecksum.isEmpty())
			link.setChecksum(bfsChecksum);
		cloudBasic.createLink(target, link);
	}

	/** Whether a failed write is tried again (a retrying task says yes). */
	protected boolean isRetryEnabled()
	{
		return false;
	}

	/** What the source's manager tells of a file (null when it does not know it). */
	protected BackupFileInfo lookupFileInfo(AbstractCloudBackupMgr index, String sourcePath) throws FileQueryException
	{
		try
		{
			CloudEntry e = index.getFileInfo(sourcePath);
			// An unknown file gives null. Otherwise its size, time and folder flag are taken from
			// the manager's entry.
			return e == null ? null : new BackupFileInfo(sourcePath, e.getSize(), e.getLastModified(), e.getType().isDirectory());
		}
		catch (CloudFileException e)
		{
			// Only the manager's CloudFileException is wrapped; any other exception passes through
			// as it is.
			throw new FileQueryException("Cannot read " + sourcePath, e);
		}
	}

	/**
	 * Writes the entry's data to the backup with the status shown for it; an error of the
	 * destination reaches the caller as it is.
	 */
	protected void writeBackupFile(File file, BackupStatus status, BackupProgressListener pl, VmBackupFile request, InputStream in)
			throws StorageException, FileBackupException, IOException, InterruptedException
	{
		// The status is shown before the write, so it is shown even when the write fails.
		reporter.updateStatus(status);
		backupFile(file, status, pl, request, in);
	}

	/** Asks the task to stop at its next check. */
	public void cancel()
	{
		// All three flags are always set together.
		cancelled = stopped = interrupted = true;
	}

	public void close()
	{
	}

	/** Whether this task does the work of the queued one; by default a task stands for itself only. */
	public boolean canBackup(QueueTask task)
	{
		// By default a task stands only for itself (identity, not equals).
		return task == this;
	}

	/** Whether this task may not run beside the queued one. */
	public boolean conflictsWith(QueueTask task)
	{
		return false;
	}

	/** Whether the task is to run for the recorded file. */
	public boolean accepts(FileRecord record)
	{
		// Any non-null record is accepted.
		return record != null;
	}

	/** The path shown for an entry: its path in the backup. */
	protected String getDisplayName(VmBackupFile f)
	{
		return f == null ? "" : f.getPath();
	}

	/** The path an entry is moved from, and the path it is moved to. */
	protected String describeSource(VmBackupFile f)
	{
		// Unlike getDisplayName, this has no null guard: f must not be null.
		return f.getSourcePath();
	}

	protected String describeTarget(VmBackupFile f)
	{
		return f.getPath();
	}

	protected String backupDisplayName(VmBackupFile f)
	{
		return getDisplayName(f);
	}

	protected String getCurrentFilePath(VmBackupFile f)
	{
		return getDisplayName(f);
	}

	/** The file on this computer the entry is read from, else its path in the backup. */
	protected String getPhysicalPath(VmBackupFile f)
	{
		String local = f.getLocalPath();
		// An empty local path counts as none.
		return local != null && !local.isEmpty() ? local : f.getPath();
	}

	/** The name of the destination the task writes to. */
	protected String getDestinationName()
	{
		return backupSet == null ? "" : backupSet.getName();
	}

	/** The block size of the block files of the set. */
	protected int getBlockSize()
	{
		return job.getBlockSize();
	}

	/** The message key of one of the task's messages, e.g. 1 gives "BACKUP_TASK_ERROR_1". */
	protected String getMessageKey(int n)
	{
		return "BACKUP_TASK_ERROR_" + n;
	}

	protected String messageKey(int n)
	{
		return getMessageKey(n);
	}

	protected String getErrorMessageKey(int n)
	{
		return getMessageKey(n);
	}

	/** A message of the task, led by the job's ID. */
	protected String formatMessage(String msg)
	{
		return "[" + jobId + "] " + msg;
	}

	protected String decorate(String msg)
	{
		return formatMessage(msg);
	}

	/** Logs an error of the task to the job's log. */
	protected void logError(String msg)
	{
		reporter.logError(msg);
	}

	/** Ends the task with an error: the message is logged and the entry counted as failed. */
	protected void fail(Object reason)
	{
		// A Throwable is formatted; any other reason goes through String.valueOf, so null gives
		// "null".
		String msg = reason instanceof Throwable ? com.ixdaria.backup.ExceptionFormatter.format((Throwable) reason) : String.valueOf(reason);
		reporter.error(formatMessage(msg));
		// With no current file the error is only logged and nothing is counted.
		if (currentFile != null)
			replayStats.markDone(currentFile, false);
	}

	/** Whether the path is already handled in this job. */
	protected boolean isKnown(String path)
	{
		return replayStats.isProcessed(path);
	}

	protected void markProcessed(String path)
	{
		replayStats.markProcessed(path);
	}

	/**
	 * The path of an entry as a progress line shows it: the path it is stored to (TO_PATH) or the file
	 * it is read from (FROM_PATH).
	 */
	static String getFilePath(VmBackupFile request, PathSide side, BackupSet bset, MAPIExMessageBackupManager mapiManager, AbstractCloudBackupMgr srcMgr)
	{
		// Any side other than TO_PATH, null included, reads the local path, and falls back to the
		// backup path when there is none.
		String p = side == PathSide.TO_PATH ? request.getPath() : request.getLocalPath();
		if (p == null || p.isEmpty())
			p = request.getPath();
		// On a system whose separator is not a backslash, backslashes become "/", so "a\b" gives
		// "a/b". A null path gives "".
		return p == null ? "" : p.replace('\\', File.separatorChar == '\\' ? '\\' : '/');
	}
}
