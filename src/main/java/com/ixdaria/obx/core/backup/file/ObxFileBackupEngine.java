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
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.FileAttribute;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A file set's backup through 012's task engine: each file a run sends is an entry that the job's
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

	/** Whether the set's jobs run through this engine: a FILE set whose settings ask for the task engine. */
	public static boolean handles(BackupSet backupSet)
	{
		return "FILE".equals(backupSet.getType()) && "task".equals(backupSet.getFileEngine());
	}

	/** The set's index, read from the destination into a local folder (a new index on the set's first job). */
	protected CloudBasic openIndex(File dir) throws Exception
	{
		BlockSet blocks = new BlockSet(destination.getID(), getCloudManager(), backupSet.getID() + "/" + TOP_FOLDER);
		return new CloudBasic(System.getProperty("user.name"), backupSet.getName(), backupSet.getID(), false, dir, "index", new VmDiskRule(), blocks,
				new BackupLogger(), 0, false, false, true, new BackupSetInfo(backupSet.getID(), backupSet.getName(), backupSet.getType()));
	}

	private synchronized void open(BackupRunInfo run) throws Exception
	{
		if (context != null)
			return;
		job = run.getJobName();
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
		remoteIndex = new CloudRemoteBDB(jc, backupSet, runDir.getPath(), new BackupLogger(), job, index);
		// a path that has a version of this job is done already
		context.setSnapshotVersion(job);
	}

	@Override
	public void backupFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		open(run);
		synchronized (seen)
		{
			seen.add(file.getPath());
		}
		BackupFileEntry last = file.isDirectory() ? null : liveAt(index, file.getPath(), false, job).get(file.getPath());
		// an unchanged file keeps the version an earlier job stored
		if (last != null && last.getFileSize() == file.getSize() && last.getModifiedTime() == file.getLastModified())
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
		if (last != null)
			// a changed file: the task syncs the path against its entry in the index and stores the new version
			context.submitTask(context.taskQueue, new BackupTaskBase(context, entry, index, context.replayStats, remoteIndex, null), "[ObxFileBackupEngine][BackupTaskBase]");
		else
			context.submit(entry);
	}

	@Override
	public void commit(BackupRunInfo run) throws Exception
	{
		if (context == null)
			open(run);
		List<String> errors = new ArrayList<String>();
		try
		{
			context.waitForCompletion();
			if (!incremental)
				removeUnsent(run);
			for (String m : context.log.getMessages())
			{
				if (m.startsWith("ERROR: "))
					errors.add(m.substring(7));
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

	/** A file or folder gone from the source: its versions end at the run's job (DeleteTask). */
	@Override
	public void removeFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		open(run);
		VmBackupFile entry = new VmBackupFile();
		entry.setPath(file.getPath());
		new DeleteTask(context, entry, index, context.replayStats, null, null).run();
	}

	/** A full run: the files of earlier jobs that the run did not send are gone from the selection; they end at its job. */
	private void removeUnsent(BackupRunInfo run) throws Exception
	{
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
	 * A renamed file: the old path ends at the run's job and the new one is backed up, so that the
	 * jobs before it still hold the old path.
	 */
	@Override
	public void renameFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		removeFile(run, new BackupFile(new File(file.getRenamedFrom()), file.getRenamedFrom()));
		backupFile(run, file);
	}

	/** The versions of a path in the set's Current tree, with those below it when asked. */
	private static List<BackupFileEntry> versions(CloudBasic idx, String path, boolean below)
	{
		List<BackupFileEntry> list = new ArrayList<BackupFileEntry>();
		for (EntryCursor c = below ? idx.findEntries("Current", path) : idx.findVersions("Current", path); c.hasNext();)
			list.add((BackupFileEntry) c.next());
		return list;
	}

	private boolean holdsIndex() throws Exception
	{
		return getCloudManager().exists(backupSet.getID() + "/" + TOP_FOLDER + "/index/index.db");
	}

	/** The set's index as the destination holds it, read once into a temporary folder; null when it holds none. */
	private synchronized CloudBasic readIndex() throws Exception
	{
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
		TreeSet<String> jobs = new TreeSet<String>();
		try
		{
			CloudBasic idx = readIndex();
			if (idx == null)
				return new ArrayList<String>();
			for (BackupFileEntry bf : versions(idx, "/", true))
			{
				jobs.add(bf.getExistAfter());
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
			attr.setCrc32((int) bf.getChecksum());
			attr.setSourceValid(true);
			attr.setDestinationValid(true);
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
			if (bf.isDirectory() || !"F".equals(bf.getFileType()) || bf.getExistAfter().compareTo(jobName) > 0)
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
		CloudBasic idx = readIndex();
		for (BackupFileEntry bf : versions(idx, entry.getFileInfo().getDestinationFileName(), false))
		{
			if (bf.getExistAfter().equals(entry.getSubIndexFolder()) && "F".equals(bf.getFileType()))
				return getCloudManager().openStream(bf.getDataPath());
		}
		throw new java.io.FileNotFoundException(path + " is not a file of job " + entry.getSubIndexFolder());
	}
}
