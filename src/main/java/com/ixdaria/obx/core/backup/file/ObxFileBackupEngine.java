package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.LimitManager;
import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupLogger;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.backup.BackupSetInfo;
import com.ixdaria.backup.BatchJobContext;
import com.ixdaria.backup.BlockSet;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.PathMapper;
import com.ixdaria.backup.Session;
import com.ixdaria.backup.TaskType;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.backup.VmDiskRule;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.EntryCollector;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.FileAttribute;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A file set's backup through the task engine: each file a run sends is an entry that the job's
 * BackupContext queues as a task (RetryFileBackup), which stores the file's data and its
 * checksum through the set's index (CloudBasic) on the destination: the data under
 * {@code <set ID>/obx/<job>/}, the index as {@code <set ID>/obx/index/index.db}. An unchanged file
 * keeps its earlier version. The commit waits for the job's tasks and writes the index.
 */
public class ObxFileBackupEngine extends CloudFileBackupEngine
{
	/** The folder of the engine's data and index in the set's folder on the destination. */
	public static final String TOP_FOLDER = "obx";

	private final BackupSet backupSet;
	private final AbstractDestination destination;
	/** A run that sends only changes (CDP): the files it does not send stay as they are. */
	private final boolean incremental;
	/** The paths the run has sent. */
	private final Set<String> seen = new HashSet<String>();
	/** Whether the last file backed up was sent to be stored (not unchanged). */
	private boolean lastStored;
	/** The warnings the tasks of the last committed run logged. */
	private final List<String> warnings = new ArrayList<String>();
	private CloudBasic index;
	/** The index as the file tasks read it (BackupTaskBase). */
	private CloudRemoteBDB remoteIndex;
	private BackupContext context;
	private String job;
	/** The run's local copy of the index, removed once the index is on the destination. */
	private File runDir;
	/** The index as the destination held it when it was first read (list, restore). */
	private CloudBasic readIndex;

	public ObxFileBackupEngine(BackupSet backupSet, AbstractDestination destination)
	{
		this(backupSet, destination, false);
	}

	public ObxFileBackupEngine(BackupSet backupSet, AbstractDestination destination, boolean incremental)
	{
		super(destination, backupSet.getWorkingDir(), backupSet.getID(), incremental);
		this.backupSet = backupSet;
		this.destination = destination;
		this.incremental = incremental;
	}

	/** Whether the set's jobs run through this engine: every FILE set. */
	public static boolean handles(BackupSet backupSet)
	{
		return "FILE".equals(backupSet.getType());
	}

	/** The engine that reads what the set's jobs stored on the destination: this one for a file set (handles), else the file engine. */
	public static CloudFileBackupEngine forSet(BackupSet backupSet, AbstractDestination destination)
	{
		// Other set types get the plain file engine, always non-incremental.
		return handles(backupSet) ? new ObxFileBackupEngine(backupSet, destination) : new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), false);
	}

	/** The set's index, read from the destination into a local folder (a new index on the set's first job). */
	protected CloudBasic openIndex(File dir) throws Exception
	{
		BlockSet blocks = new BlockSet(destination.getID(), getCloudManager(), backupSet.getID() + "/" + TOP_FOLDER);
		return new CloudBasic(System.getProperty("user.name"), backupSet.getName(), backupSet.getID(), false, dir, "index", new VmDiskRule(), blocks,
				new BackupLogger(), 0, false, false, true, new BackupSetInfo(backupSet.getID(), backupSet.getName(), backupSet.getType()));
	}

	/**
	 * Synchronized, and a no-op while a context exists. commit clears the context, so each run
	 * opens once.
	 */
	private synchronized void open(BackupRunInfo run) throws Exception
	{
		if (context != null)
			return;
		job = run.getJobName();
		// Each run has its own folder: <working dir>/<set ID>/obx-<job>.
		runDir = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "obx-" + job);
		index = openIndex(runDir);
		// the index (CloudRemoteBDB) is owned by the user the client runs as
		JobContext jc = new JobContext(job, Locale.getDefault(), new com.ixdaria.backup.Credentials(System.getProperty("user.name"), ""));
		context = new BackupContext(jc, new Session(System.getProperty("user.name"), destination.getID()), backupSet, destination.getID(), null, job, index, null,
				new BackupStatus("backup", backupSet.getName(), "", "", 0), "", new LimitManager(100, 94371840L), new PathMapper()
				{
					public String toLocalPath(String path)
					{
						return path;
					}
				});
		context.initialize(new BatchJobContext(backupSet.getID(), job, runDir), true);
		// the tasks' temporary files (a packed file's copy and delta) go with the run's folder
		context.setWorkDir(runDir);
		remoteIndex = new CloudRemoteBDB(jc, backupSet, runDir.getPath(), new BackupLogger(), job, index);
		// a path that has a version of this job is done already
		context.setSnapshotVersion(job);
	}

	@Override
	public boolean isLastStored()
	{
		return lastStored;
	}

	@Override
	public void backupFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		open(run);
		// seen is locked on itself wherever it is read or changed.
		synchronized (seen)
		{
			seen.add(file.getPath());
		}
		// A folder is never compared, so it is always sent. A file counts as unchanged only on
		// equal size and modified time; its content is not compared.
		BackupFileEntry last = file.isDirectory() ? null : liveAt(index, file.getPath(), false, job).get(file.getPath());
		// an unchanged file keeps the version an earlier job stored
		lastStored = !(last != null && last.getFileSize() == file.getSize() && last.getModifiedTime() == file.getLastModified());
		if (!lastStored)
			return;
		VmBackupFile entry = new VmBackupFile();
		entry.setPath(file.getPath());
		entry.setLocalPath(file.getFile().getPath());
		entry.setType(file.isDirectory() ? "T" : "F");
		entry.setType((byte) (file.isDirectory() ? 0 : 2));
		entry.setTaskType(file.isDirectory() ? TaskType.NEW_DIRECTORY : TaskType.NEW_FILE);
		entry.setSize(file.getSize());
		entry.setLastModified(file.getLastModified());
		entry.setBackupJobId(job);
		// The file's position in seen keeps checksum names apart when two paths share a file name.
		// Example: the third path sent, "a.txt", gets "sums3_a.txt".
		if (last == null && !file.isDirectory() && backupSet.getInFileDeltaSettings().isEnabled())
			// with in-file delta, a file's block checksums are kept with it for its next delta (BaseFileBackup)
			entry.setChecksumFile(new File(runDir, "sums" + seen.size() + "_" + file.getFile().getName()));
		if (last != null)
			// a changed file: the task syncs the path against its entry in the index and stores the new version
			context.submitTask(context.taskQueue, new BackupTaskBase(context, entry, index, context.replayStats, remoteIndex, null), "[ObxFileBackupEngine][BackupTaskBase]");
		else
			context.submit(entry);
		// the file is stored before the run goes on: the job's progress counts stored files, and a stop is seen with the next source
		context.waitForCompletion();
	}

	@Override
	public void commit(BackupRunInfo run) throws Exception
	{
		// A run that sent no file still opens, so the index is written and a full run still ends
		// the paths it did not send.
		if (context == null)
			open(run);
		List<String> errors = new ArrayList<String>();
		try
		{
			context.waitForCompletion();
			if (!incremental)
				removeUnsent(run);
			warnings.clear();
			// The prefixes are stripped: "ERROR: " is 7 characters and "WARN: " is 6.
			for (String m : context.log.getMessages())
			{
				if (m.startsWith("ERROR: "))
					errors.add(m.substring(7));
				else if (m.startsWith("WARN: "))
					warnings.add(m.substring(6));
			}
		}
		finally
		{
			context.close();
			try
			{
				index.close();
			}
			catch (Exception e)
			{
				// the index could not be saved: the job fails with that and the tasks' errors
				errors.add(e.getMessage() == null ? e.toString() : e.getMessage());
			}
			File[] files = runDir.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
			runDir.delete();
			// Everything is reset so the next run opens afresh. readIndex is dropped so that later
			// reads load the index this run saved.
			context = null;
			index = null;
			readIndex = null;
			synchronized (seen)
			{
				seen.clear();
			}
		}
		// the tasks ran on the job's queue: their errors end the run's commit
		if (!errors.isEmpty())
			throw new FileBackupException(String.join("\n", errors));
	}

	@Override
	public List getWarnings()
	{
		// A copy, so callers cannot change the engine's list.
		return new ArrayList<String>(warnings);
	}

	/** A file or folder gone from the source: its versions end at the run's job (DeleteTask). */
	@Override
	public void removeFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		open(run);
		VmBackupFile entry = new VmBackupFile();
		entry.setPath(file.getPath());
		// Runs at once on this thread, with no lock to release.
		new DeleteTask(context, entry, index, context.replayStats, null, null).run();
	}

	/** A full run: the files of earlier jobs that the run did not send are gone from the selection; they end at its job. */
	private void removeUnsent(BackupRunInfo run) throws Exception
	{
		// liveAt skips folders, so only files are ended here.
		for (String path : liveAt(index, "/", true, job).keySet())
		{
			boolean sent;
			synchronized (seen)
			{
				sent = seen.contains(path);
			}
			if (!sent)
				removeFile(run, new BackupFile(new File(path), path));
		}
	}

	/**
	 * A renamed file or folder: its stored versions move to the new path in the run's job
	 * (MoveFileTask, MoveDirectoryTask: no data sent again); the old path leaves Current for the
	 * job's set, so that the jobs before it still hold the old path. A path the index does not
	 * hold live, or whose live version is an in-file delta (its chain cannot move), ends and the
	 * new path is backed up.
	 */
	@Override
	public void renameFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		open(run);
		String from = file.getRenamedFrom();
		// On false nothing was changed: the old path ends and the new one is backed up whole.
		if (!leaveCurrent(from, file.getPath()))
		{
			removeFile(run, new BackupFile(new File(from), from));
			backupFile(run, file);
			return;
		}
		VmBackupFile entry = new VmBackupFile();
		entry.setSourcePath(from);
		entry.setOriginalPath(from);
		entry.setPath(file.getPath());
		entry.setBackupJobId(job);
		if (file.isDirectory())
			new MoveDirectoryTask(context, entry, index, context.replayStats, remoteIndex, null).run();
		else
		{
			new MoveFileTask(context, entry, index, null, context.replayStats, null, null).run();
			// changed since it was stored: a new version
			backupFile(run, file);
		}
	}

	/**
	 * Before a move (CloudBasic.moveFile takes along every version at a path, and fails on a target
	 * path that holds one): every path at or below the old one keeps in Current only its live
	 * version, and the path each goes to none; the others leave for the set of the job that
	 * replaced or ended them, as CloudBasic keeps history; the live version's own checksum (its
	 * next delta's base) is dropped. False, with nothing changed, when the old path holds no live
	 * version or one below it is an in-file delta.
	 */
	private boolean leaveCurrent(String from, String to) throws Exception
	{
		// Sorted by path, so a folder comes before the paths below it.
		Map<String, List<BackupFileEntry>> paths = new TreeMap<String, List<BackupFileEntry>>();
		for (BackupFileEntry bf : versions(index, from, true))
			if ("Current".equals(bf.getInJob()))
				paths.computeIfAbsent(bf.getPath(), p -> new ArrayList<BackupFileEntry>()).add(bf);
		Map<String, BackupFileEntry> live = new HashMap<String, BackupFileEntry>();
		for (List<BackupFileEntry> list : paths.values())
			for (BackupFileEntry bf : list)
				if (bf.isActive() && (bf.isFull() || bf.isDirectory() || bf.isIncremental()))
					live.put(bf.getPath(), bf);
		// Returns before any change.
		if (live.get(from) == null || live.values().stream().anyMatch(BackupFileEntry::isIncremental))
			return false;
		for (List<BackupFileEntry> list : paths.values())
		{
			// Every list holds at least one entry, because lists are created only when an entry is
			// added.
			BackupFileEntry kept = live.get(list.get(0).getPath());
			for (BackupFileEntry bf : list)
			{
				String end = bf.getExistBefore();
				// A version without an end takes the first later stored version's job. Example:
				// versions of J1 and J3, where J1 has no end, give J1 the end J3. With no later
				// version, the run's job is used.
				for (BackupFileEntry later : list)
					if (end.length() == 0 && later.getExistAfter().compareTo(bf.getExistAfter()) > 0 && (later.isFull() || later.isDirectory() || later.isIncremental()))
						end = later.getExistAfter();
				// Other entries of the live version's own job, such as its checksum, are deleted
				// rather than kept in history.
				if (kept != null && bf != kept && bf.getExistAfter().equals(kept.getExistAfter()))
					index.deleteEntryWithChildren(bf, new EntryCollector(), true, false);
				else if (bf != kept)
					leave(bf, end);
			}
		}
		// The target mirrors the old path. Example: from "/a" to "/b", the live "/a/x" maps to
		// "/b/x". Whatever Current holds there leaves, keeping its own end or taking the run's
		// job.
		for (String path : live.keySet())
			for (BackupFileEntry bf : versions(index, to + path.substring(from.length()), false))
				if ("Current".equals(bf.getInJob()))
					leave(bf, bf.getExistBefore());
		return true;
	}

	/** A version leaves Current for the set of the job it ended at (the run's job when not given). */
	private void leave(BackupFileEntry bf, String end) throws Exception
	{
		bf.setExistBefore(end.length() == 0 ? job : end);
		index.retainInDb(bf, bf.getExistBefore(), new EntryCollector());
	}

	/**
	 * The versions of a path (with those below it when asked) in every set of the index: Current,
	 * and the set of each job that a version left Current at (a move, CloudBasic's history).
	 */
	private static List<BackupFileEntry> versions(CloudBasic idx, String path, boolean below)
	{
		List<BackupFileEntry> list = new ArrayList<BackupFileEntry>();
		for (Object set : idx.getIndexMap2())
		{
			// findEntries covers the path and everything below it; findVersions covers the path
			// alone.
			EntryCursor c = below ? idx.findEntries((String) set, path) : idx.findVersions((String) set, path);
			try
			{
				while (c.hasNext())
					list.add((BackupFileEntry) c.next());
			}
			finally
			{
				c.close();
			}
		}
		return list;
	}

	private boolean holdsIndex() throws Exception
	{
		return getCloudManager().exists(backupSet.getID() + "/" + TOP_FOLDER + "/index/index.db");
	}

	/** The set's index as the destination holds it, read once into a temporary folder; null when it holds none. */
	private synchronized CloudBasic readIndex() throws Exception
	{
		// While the destination holds no index, each call checks again; once read, the copy is
		// reused until it is dropped.
		if (readIndex == null && holdsIndex())
		{
			File tmp = new File(backupSet.getWorkingDir(), "tmp");
			tmp.mkdirs();
			File dir = Files.createTempDirectory(tmp.toPath(), "obx").toFile();
			// removed when the program ends (the index stays open while the engine reads it)
			dir.deleteOnExit();
			new File(dir, "index.db").deleteOnExit();
			readIndex = openIndex(dir);
		}
		return readIndex;
	}

	/** The jobs of the set's index, oldest first: those that backed up or removed a file. */
	@Override
	public List<String> listJobs() throws com.ixdaria.backup.CloudException
	{
		// The TreeSet sorts job names as strings, so "oldest first" holds only when names sort in
		// time order. liveAt relies on the same order.
		TreeSet<String> jobs = new TreeSet<String>();
		try
		{
			CloudBasic idx = readIndex();
			if (idx == null)
				return new ArrayList<String>();
			for (BackupFileEntry bf : versions(idx, "/", true))
			{
				jobs.add(bf.getExistAfter());
				if (!"Current".equals(bf.getInJob()))
					jobs.add(bf.getInJob());
				if (bf.getExistBefore().length() > 0)
					jobs.add(bf.getExistBefore());
			}
		}
		catch (com.ixdaria.backup.CloudException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new com.ixdaria.backup.CloudException(e.getMessage(), e);
		}
		// NEVER marks "no job" and is not listed.
		jobs.remove(BackupFileEntry.NEVER);
		return new ArrayList<String>(jobs);
	}

	/**
	 * The files of a job, by path: of each path the newest version backed up in the job or before
	 * and not removed by then, with the job that holds its data.
	 */
	@Override
	public Map<String, IndexEntry> listFiles(String jobName) throws Exception
	{
		Map<String, IndexEntry> files = new TreeMap<String, IndexEntry>();
		CloudBasic idx = readIndex();
		if (idx == null)
			return files;
		Map<String, BackupFileEntry> live = liveAt(idx, "/", true, jobName);
		for (BackupFileEntry bf : live.values())
		{
			FileAttribute attr = new FileAttribute();
			attr.setDestinationFileName(bf.getPath());
			attr.setFileSize(bf.getFileSize());
			attr.setLastModified(bf.getModifiedTime());
			// a version stored as an in-file delta keeps its data's CRC32 beside the delta's checksum
			attr.setCrc32((int) (bf.isIncremental() ? Long.parseLong(bf.getBfsChecksum()) : bf.getChecksum()));
			attr.setSourceValid(true);
			attr.setDestinationValid(true);
			// The storing job becomes the entry's sub index folder; EngineIndexCheck compares
			// versions by it.
			files.put(bf.getPath(), new IndexEntry(bf.getExistAfter(), attr, -1L));
		}
		return files;
	}

	/** Of each file at (or below) the path, the version the job holds. */
	private static Map<String, BackupFileEntry> liveAt(CloudBasic idx, String path, boolean below, String jobName)
	{
		Map<String, BackupFileEntry> live = new TreeMap<String, BackupFileEntry>();
		for (BackupFileEntry bf : versions(idx, path, below))
		{
			// a version whose data never reached the destination (its task failed) is no version
			if (bf.isDirectory() || !bf.isFull() && !bf.isFullLink() && !bf.isIncremental() || !bf.isComplete() || bf.getExistAfter().compareTo(jobName) > 0)
				continue;
			// a version kept in a job's set left Current at that job
			if (!"Current".equals(bf.getInJob()) && bf.getInJob().compareTo(jobName) <= 0)
				continue;
			if (bf.getExistBefore().length() > 0 && bf.getExistBefore().compareTo(jobName) <= 0)
				continue;
			BackupFileEntry had = live.get(bf.getPath());
			if (had == null || had.getExistAfter().compareTo(bf.getExistAfter()) < 0)
				live.put(bf.getPath(), bf);
		}
		return live;
	}

	/** A file's data as the job that holds it stored it. */
	@Override
	public InputStream openFile(IndexEntry entry, String path) throws Exception
	{
		String stored = entry.getFileInfo().getDestinationFileName();
		return open(versions(readIndex(), stored, false), stored, entry.getSubIndexFolder(), path);
	}

	/**
	 * The data of a path's version of a job, of the path's versions (all): a whole file's data, or
	 * (an incremental version, stored as an in-file delta "D") the delta applied to the version of
	 * the job it names as its base.
	 */
	private InputStream open(List<BackupFileEntry> all, String path, String jobName, String shown) throws Exception
	{
		BackupFileEntry version = null, delta = null;
		for (BackupFileEntry bf : all)
		{
			// Only entries stored by that job count.
			if (!bf.getExistAfter().equals(jobName))
				continue;
			if (bf.isFull() || bf.isFullLink() || bf.isIncremental())
				version = bf;
			else if (bf.isDelta())
				delta = bf;
		}
		if (version == null)
			throw new java.io.FileNotFoundException(shown + " is not a file of job " + jobName);
		if (!version.isIncremental())
			return getCloudManager().openStream(version.getDataPath());
		BackupFileEntry base = null, sums = null;
		for (BackupFileEntry bf : all)
		{
			if (!bf.getExistAfter().equals(version.getBaseJob()))
				continue;
			if (bf.isFull() || bf.isIncremental())
				base = bf;
			else if (bf.isChecksum())
				sums = bf;
		}
		// A base equal to the version's own job would recurse without end, so it is rejected.
		if (delta == null || base == null || version.getBaseJob().equals(jobName))
			throw new java.io.IOException("No " + (delta == null ? "delta" : "base version (job " + version.getBaseJob() + ")") + " of " + shown + " for its version of job " + jobName);
		com.ixdaria.constants.BackupFile previous = new com.ixdaria.constants.BackupFile(path, base.getModifiedTime(), base.getFileSize(), base.isFull(), 0);
		com.ixdaria.constants.BackupFile current = new com.ixdaria.constants.BackupFile(path, version.getModifiedTime(), version.getFileSize(), false, 1);
		// The base may itself be incremental, so the chain is rebuilt recursively down to a whole
		// file.
		return applyDelta(path, delta.getDataPath(), open(all, path, base.getExistAfter(), shown), sums == null ? "" : sums.getDataPath(), previous, current, 1);
	}

	/** Retention: the job whose version an in-file delta of the path that the job stored rests on; null when it stored the path whole. */
	public String getBaseJob(String jobName, String path) throws Exception
	{
		for (BackupFileEntry bf : versions(readIndex(), path, false))
			if (bf.getExistAfter().equals(jobName) && bf.hasDeltaData() && !bf.getBaseJob().equals(bf.getExistAfter()))
				return bf.getBaseJob();
		return null;
	}

	/**
	 * Retention: the removed versions (job "\n" path) leave the set's index with their data, and the
	 * removed jobs their folders' entries; a kept version that names a removed job (its job, the job
	 * it ended at or the set it was kept in, a delta's base) takes the next kept job, so that no
	 * listing shows a removed job. The index is saved to the destination.
	 */
	public void removeJobs(Set<String> removed, List<String> gone, List<String> jobs) throws Exception
	{
		// With nothing to remove, the index is neither read nor saved.
		CloudBasic idx = removed.isEmpty() ? null : readIndex();
		if (idx == null)
			return;
		try
		{
			com.ixdaria.backup.Remover remover = new com.ixdaria.backup.Remover();
			for (BackupFileEntry bf : versions(idx, "/", true))
				if (bf.isDirectory() ? gone.contains(bf.getExistAfter()) : removed.contains(bf.getExistAfter() + "\n" + bf.getPath()))
					idx.removeBackup(bf, remover, true, false);
			// read again: a removed link leaves the reverse links of the version it named
			Set<String> kept = new HashSet<String>();
			for (BackupFileEntry bf : versions(idx, "/", true))
			{
				// Collected after removal, so it holds only the data paths still read.
				kept.add(bf.getDataPath());
				if (gone.contains(bf.getExistAfter()) || gone.contains(bf.getExistBefore()) || gone.contains(bf.getInJob()) || gone.contains(bf.getBaseJob()))
				{
					if (bf.hasDeltaData())
						bf.setBaseJob(keptAfter(bf.getBaseJob(), gone, jobs));
					bf.setExistAfter(keptAfter(bf.getExistAfter(), gone, jobs));
					bf.setExistBefore(keptAfter(bf.getExistBefore(), gone, jobs));
					bf.setInJob(keptAfter(bf.getInJob(), gone, jobs));
					idx.saveEntry(bf);
				}
			}
			// data that no kept version reads (a moved file's old and new path share it) goes, and so does a removed job's folder that holds none
			for (BackupFileEntry bf : remover.getRemoved())
				if (bf.getDataPath() != null && !kept.contains(bf.getDataPath()) && getCloudManager().exists(bf.getDataPath()))
					getCloudManager().deleteFile(bf.getDataPath());
			for (String g : gone)
			{
				String folder = backupSet.getID() + "/" + TOP_FOLDER + "/" + g;
				// A removed job's folder goes only when no kept data path lies under it.
				if (kept.stream().noneMatch(p -> p != null && p.startsWith(folder + "/")) && getCloudManager().exists(folder))
					getCloudManager().deleteTree(folder);
			}
		}
		finally
		{
			// the data of the removed versions is deleted and the index copied to the destination
			idx.close();
			readIndex = null;
		}
	}

	/** The versions (storing job "\n" path) leave the set's index, and their data the destination; every job stays. */
	@Override
	public void removeVersions(Set<String> removed) throws Exception
	{
		// With no job removed, no folder goes and no job name is remapped.
		removeJobs(removed, new ArrayList<String>(), listJobs());
	}

	/** The job, or when it is removed the next kept one. */
	private static String keptAfter(String job, List<String> gone, List<String> jobs)
	{
		// A job not in the list, including "", returns unchanged. Example: with jobs [J1, J2, J3]
		// and J2 removed, J2 maps to J3. When no kept job follows, the job itself is returned.
		for (int i = jobs.indexOf(job); gone.contains(job) && i >= 0 && i < jobs.size(); i++)
			if (!gone.contains(jobs.get(i)))
				return jobs.get(i);
		return job;
	}
}
