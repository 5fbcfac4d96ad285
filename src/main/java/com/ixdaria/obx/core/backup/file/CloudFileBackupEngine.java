package com.ixdaria.obx.core.backup.file;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.backup.B2Config;
import com.ixdaria.backup.BackupSettings;
import com.ixdaria.backup.CloudConfig;
import com.ixdaria.cloud.CloudDriveConfig;
import com.ixdaria.backup.CloudEntry;
import com.ixdaria.backup.CloudException;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.ChecksumList;
import com.ixdaria.backup.DeltaConstants;
import com.ixdaria.backup.DeltaEventDispatcher;
import com.ixdaria.backup.DeltaFileGenerator;
import com.ixdaria.backup.DeltaInputReader;
import com.ixdaria.backup.DeltaOptions;
import com.ixdaria.backup.DropboxConfig;
import com.ixdaria.backup.IntChecksumPair;
import com.ixdaria.backup.FileAttribute;
import com.ixdaria.backup.FileBackupEngine;
import com.ixdaria.backup.FtpConfig;
import com.ixdaria.backup.GDriveConfig;
import com.ixdaria.backup.LocalDiskConfig;
import com.ixdaria.backup.AzureConfig;
import com.ixdaria.backup.OneDrive4BizConfig;
import com.ixdaria.backup.OneDriveConfig;
import com.ixdaria.backup.OpenStackConfig;
import com.ixdaria.backup.OssConfig;
import com.ixdaria.backup.RackspaceConfig;
import com.ixdaria.backup.ReplicationServerDest;
import com.ixdaria.backup.S3Config;
import com.ixdaria.backup.ServiceLogConfig;
import com.ixdaria.backup.SftpConfig;
import com.ixdaria.backup.SwiftConfig;
import com.ixdaria.afc.io.DeltaCodec;
import com.ixdaria.constants.DeltaInput;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.FtpDestination;
import com.ixdaria.obx.cxp.cloud.GoogleDriveDestination;
import com.ixdaria.obx.cxp.cloud.StorageDestination;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * The file backup engine of a backup set on one destination, through the destination's
 * CloudManager. A file's data is stored as {@code <set ID>/blocks/<job>/<path>}; at the end of a
 * run the job's index {@code <set ID>/index/<job>.json} (a {@link BackupSetIndex}) lists every
 * file the job holds, each entry naming as its sub-index folder the job whose folder holds its
 * data. A file whose size and time match the last job's entry is not copied again: its entry is
 * carried into the new job. A plain run hands in every selected file, so a file of the last job
 * that the run does not hand in is deleted (left out of the new index); an incremental (CDP) run
 * hands in changes only and carries the files it is not told of.
 * <p>
 * With in-file delta on, each stored version also keeps its block checksums ({@code <path>.chk}),
 * and a changed file whose last version has them is stored as an in-file delta against that
 * version ({@code <path>.delta}, only the changed blocks) when the delta is smaller than the file.
 * A delta is restored by applying it to the file's version in the job before.
 */
public class CloudFileBackupEngine implements FileBackupEngine
{
	/**
	 * The folder and suffix names below are part of the stored layout: data, checksums and deltas
	 * of every job are found by them, so changing one hides what earlier runs stored.
	 */
	public static final String DATA_FOLDER = "blocks";
	public static final String INDEX_FOLDER = "index";
	public static final String INDEX_SUFFIX = ".json";
	public static final String DELTA_SUFFIX = ".delta";
	public static final String CHECKSUM_SUFFIX = ".chk";

	private final AbstractDestination destination;
	private final String workingDir;
	private final String backupSetId;
	private final boolean incremental;
	private CloudManager cloudManager;
	private boolean inFileDelta;
	private Map<String, IndexEntry> lastJob;
	private final Map<String, IndexEntry> thisJob = new TreeMap<String, IndexEntry>();

	public CloudFileBackupEngine(AbstractDestination destination, String workingDir, String backupSetId, boolean incremental)
	{
		this.destination = destination;
		this.workingDir = workingDir;
		this.backupSetId = backupSetId;
		this.incremental = incremental;
	}

	/**
	 * The destination's storage, opened on first use.
	 */
	public synchronized CloudManager getCloudManager() throws CloudException
	{
		// Created once, on first use; the method is synchronized so that callers on different
		// threads share one manager.
		if (cloudManager == null)
		{
			cloudManager = CloudManager.create(configOf(destination), new File(workingDir), new BackupSettings(false), CloudSettings.getDefault());
		}
		return cloudManager;
	}

	/**
	 * The storage settings of a destination: an FTP server's, Google Drive's, a storage service's,
	 * else a local folder's.
	 */
	public static CloudConfig configOf(AbstractDestination destination)
	{
		if (destination instanceof StorageDestination)
		{
			return configOf((StorageDestination) destination);
		}
		if (destination instanceof GoogleDriveDestination)
		{
			GoogleDriveDestination drive = (GoogleDriveDestination) destination;
			GDriveConfig config = new GDriveConfig(drive.getName(), drive.getClientID(), drive.getClientSecret(), drive.getRefreshToken(), drive.getAccessToken(), drive.getTopDir());
			// An empty root URL leaves the config's own default in place.
			if (!drive.getRootUrl().isEmpty())
			{
				config.setRootUrl(drive.getRootUrl());
			}
			return config;
		}
		if (destination instanceof FtpDestination)
		{
			FtpDestination ftp = (FtpDestination) destination;
			return new FtpConfig(ftp.getName(), ftp.getHost(), ftp.getPort(), ftp.getUsername(), ftp.getPassword(), ftp.getTopDir());
		}
		// Any other kind of destination is read as a local folder under its top directory.
		return new LocalDiskConfig(destination.getName(), destination.getTopDir());
	}

	/** The service's own host of each S3-compatible kind (AWSCompatible has none: its host is set). */
	private static final Map<String, String> S3_HOSTS = Map.of("S3", "s3.amazonaws.com", "Wasabi", "s3.wasabisys.com", "CTYun", "oos-cn.ctyunapi.cn");

	/**
	 * The settings of a destination on a storage service, by its type and the settings it holds.
	 */
	private static CloudConfig configOf(StorageDestination d)
	{
		Properties s = d.getSettings();
		String name = d.getName();
		String top = d.getTopDir();
		// An unlisted type falls to the replication-server default below. Integer.parseInt throws
		// NumberFormatException on a port that is set but not a number.
		switch (d.getType())
		{
			case "OneDrive":
				return new OneDriveConfig(name, s.getProperty("bucket", "Backup"), s.getProperty("clientId"), s.getProperty("refreshToken"), top);
			case "OneDrive4Biz":
				return new OneDrive4BizConfig(name, s.getProperty("bucket", "Backup"), s.getProperty("clientId"), s.getProperty("refreshToken"), top);
			case "Azure":
				return new AzureConfig(name, s.getProperty("account"), s.getProperty("key"), s.getProperty("endpoint"), s.getProperty("container"), top);
			case "OpenStack":
				// Boolean.parseBoolean gives false for an absent "https", so this type defaults to
				// plain HTTP, unlike the S3 kinds below.
				return new OpenStackConfig(name, s.getProperty("host"), Integer.parseInt(s.getProperty("port", "5000")), Boolean.parseBoolean(s.getProperty("https")),
						s.getProperty("tenantId"), s.getProperty("user"), s.getProperty("password"), s.getProperty("container"), top);
			case "SFTP":
				return new SftpConfig(name, s.getProperty("host"), Integer.parseInt(s.getProperty("port", "22")), s.getProperty("user"), s.getProperty("password"), s.getProperty("hostKey", ""), top);
			case "S3":
			case "AWSCompatible":
			case "Wasabi":
			case "CTYun":
				// For "AWSCompatible" the map has no host, so the host comes only from the
				// settings; the S3 kinds default to port 443 over HTTPS.
				return new S3Config(name, s.getProperty("host", S3_HOSTS.get(d.getType())), Integer.parseInt(s.getProperty("port", "443")), Boolean.parseBoolean(s.getProperty("https", "true")),
						s.getProperty("accessKeyId"), s.getProperty("secretAccessKey"), s.getProperty("bucket"), top);
			case "Backblaze":
				return new B2Config(name, s.getProperty("id"), s.getProperty("secret"), s.getProperty("bucket"), s.getProperty("endpoint", B2Config.DEFAULT_ENDPOINT), top);
			case "Dropbox":
				return new DropboxConfig(name, s.getProperty("appKey"), s.getProperty("appSecret"), s.getProperty("accessToken"), s.getProperty("refreshToken"),
						s.getProperty("endpoint", DropboxConfig.DEFAULT_ENDPOINT), top);
			case "Rackspace":
				return new RackspaceConfig(name, s.getProperty("authUrl", RackspaceConfig.DEFAULT_AUTH_URL), s.getProperty("user"), s.getProperty("apiKey"),
						s.getProperty("region", ""), s.getProperty("container"), top);
			case "Swift":
				return new SwiftConfig(name, s.getProperty("authUrl"), s.getProperty("user"), s.getProperty("key"), s.getProperty("container"), top);
			case "OBS":
				return new ServiceLogConfig(name, s.getProperty("url"), s.getProperty("user"), s.getProperty("password"), top);
			case "GCS":
				return new com.ixdaria.restore.GcsConfig(name, s.getProperty("bucket"), s.getProperty("endpoint", "https://storage.googleapis.com"), s.getProperty("accessToken"), top);
			case "CloudDrive":
				return new CloudDriveConfig(d.getID(), name, s.getProperty("endpoint", "https://drive.amazonaws.com"), s.getProperty("accessToken"), top);
			case "OSS":
				return new OssConfig(name, s.getProperty("endpoint"), Integer.parseInt(s.getProperty("port", "443")), Boolean.parseBoolean(s.getProperty("https", "true")),
						s.getProperty("accessKeyId"), s.getProperty("accessKeySecret"), s.getProperty("bucket"), top);
			default:
				return new ReplicationServerDest(name, s.getProperty("host"), Integer.parseInt(s.getProperty("port", "80")), s.getProperty("user"),
						s.getProperty("password"), top);
		}
	}

	/**
	 * Uses the given storage for the destination, e.g. one that logs its writes for replication.
	 */
	public synchronized void setCloudManager(CloudManager cloudManager)
	{
		this.cloudManager = cloudManager;
	}

	/**
	 * Turns in-file delta on or off (the backup set's setting).
	 */
	public void setInFileDelta(boolean inFileDelta)
	{
		this.inFileDelta = inFileDelta;
	}

	/**
	 * Stores an added or modified file in the run's job folder; an unchanged file keeps the data
	 * of the job that stored it. Folders have no data of their own.
	 */
	public synchronized void backupFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		// Folder contents are handled per file, and removeTree and renameFile act on whole
		// subtrees.
		if (file.isDirectory())
		{
			return;
		}
		IndexEntry last = getLastJob().get(file.getPath());
		// Unchanged means equal size and modification time only; the source is not read. A file
		// that changes but keeps both is carried as it was.
		if (last != null && last.getFileInfo().getFileSize() == file.getSize() && last.getFileInfo().getLastModified() == file.getLastModified())
		{
			// The same entry is carried, so its sub-index folder still names the job that holds
			// the data.
			thisJob.put(file.getPath(), last);
			return;
		}
		CRC32 crc = new CRC32();
		long size;
		String dataPath = getDataPath(run.getJobName(), file.getPath());
		// A delta needs the last version's block checksums, which only exist when in-file delta
		// was on when that version was stored. When backupDelta returns false, the else-if below
		// stores the whole file with fresh checksums.
		if (inFileDelta && last != null && getCloudManager().exists(getDataPath(last.getSubIndexFolder(), file.getPath()) + CHECKSUM_SUFFIX)
			&& backupDelta(file, last, dataPath))
		{
			// The delta is already stored. The source is read again only to get the whole file's
			// size and CRC32, which the index records for restore checks.
			try (InputStream in = new CheckedInputStream(new FileInputStream(file.getFile()), crc))
			{
				size = in.transferTo(OutputStream.nullOutputStream());
			}
		}
		else if (inFileDelta)
		{
			// The checksums are kept in memory; their size grows with the file size divided by the
			// block size.
			ByteArrayOutputStream sums = new ByteArrayOutputStream();
			try (OutputStream out = getCloudManager().getOutputStream(dataPath, false, false, null, false))
			{
				// The reader passes the data through unchanged while writing each block's checksum
				// to sums.
				DeltaInputReader reader = new DeltaInputReader(new CheckedInputStream(new FileInputStream(file.getFile()), crc), new DataOutputStream(sums), DeltaConstants.DEFAULT_BLOCK_SIZE);
				try
				{
					byte[] buf = new byte[65536];
					size = 0;
					for (int n; (n = reader.read(buf)) > 0; size += n)
					{
						out.write(buf, 0, n);
					}
				}
				finally
				{
					// The reader is closed before the data stream, and the checksums are uploaded
					// only after both, so a failed data write uploads no .chk.
					reader.close();
				}
			}
			// The .chk lets the next run build a delta against this version.
			upload(sums.toByteArray(), dataPath + CHECKSUM_SUFFIX);
		}
		else
		{
			try (InputStream in = new CheckedInputStream(new FileInputStream(file.getFile()), crc);
				 OutputStream out = getCloudManager().getOutputStream(dataPath, false, false, null, false))
			{
				size = in.transferTo(out);
			}
		}
		// The size is the bytes read from the source, not the bytes stored; for a delta those are
		// fewer.
		FileAttribute attr = new FileAttribute();
		attr.setDestinationFileName(file.getPath());
		attr.setFileSize(size);
		attr.setLastModified(file.getLastModified());
		// Only the low 32 bits are kept; the restore check compares them as an int.
		attr.setCrc32((int) crc.getValue());
		attr.setSourceValid(true);
		attr.setDestinationValid(true);
		// The new entry names this run's job as its sub-index folder, the folder that holds its
		// data.
		thisJob.put(file.getPath(), new IndexEntry(run.getJobName(), attr, getDestinationId()));
	}

	/**
	 * Carries the last job's copy of a path into the run, unread (its source is known to be
	 * unchanged); false when the last job holds no such path.
	 */
	public synchronized boolean carry(String path) throws Exception
	{
		IndexEntry last = getLastJob().get(path);
		if (last != null)
		{
			thisJob.put(path, last);
		}
		return last != null;
	}

	/**
	 * Stores the file as an in-file delta against the block checksums of its last version, with the
	 * checksums of the new version. Returns false, storing nothing, when the delta is not smaller
	 * than the file.
	 */
	private boolean backupDelta(BackupFile file, IndexEntry last, String dataPath) throws Exception
	{
		// Temporary files go under the working directory, not the system temp folder.
		File tmp = new File(workingDir, "tmp");
		tmp.mkdirs();
		// the generator keeps a copy of the base checksums beside the delta: both go with the folder
		File folder = java.nio.file.Files.createTempDirectory(tmp.toPath(), "infile").toFile();
		File delta = new File(folder, "file" + DELTA_SUFFIX);
		try
		{
			ByteArrayOutputStream sums = new ByteArrayOutputStream();
			try (InputStream base = getCloudManager().openStream(getDataPath(last.getSubIndexFolder(), file.getPath()) + CHECKSUM_SUFFIX);
				 DataOutputStream sumsOut = new DataOutputStream(sums))
			{
				// The base version's time is formatted in the JVM's default time zone.
				new DeltaFileGenerator(new DeltaOptions(-1, sumsOut), new DeltaEventDispatcher(), file.getPath(), file.getSize(), file.getFile().getPath(), delta,
					base, 0L, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(last.getFileInfo().getLastModified())), true, true).build();
			}
			// A delta not smaller than the file is dropped, e.g. a 1,000,000-byte file with a
			// 1,000,000-byte delta. Nothing has been uploaded yet at this point.
			if (delta.length() >= file.getSize())
			{
				return false;
			}
			// The delta is uploaded before the new checksums. If either upload throws, backupFile
			// throws before any index entry is made for this run.
			try (OutputStream out = getCloudManager().getOutputStream(dataPath + DELTA_SUFFIX, false, false, null, false))
			{
				java.nio.file.Files.copy(delta.toPath(), out);
			}
			// These are the new version's checksums, so the next delta is built against this
			// version.
			upload(sums.toByteArray(), dataPath + CHECKSUM_SUFFIX);
			return true;
		}
		finally
		{
			// Runs whether or not the delta was used. listFiles returns null if the folder is
			// already gone.
			File[] files = folder.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				files[i].delete();
			}
			folder.delete();
		}
	}

	private void upload(byte[] data, String path) throws Exception
	{
		try (OutputStream out = getCloudManager().getOutputStream(path, false, false, null, false))
		{
			out.write(data);
		}
	}

	/**
	 * The data of a file as an entry of a job's index names it: its stored copy, or, for a file
	 * stored as an in-file delta, the delta applied to the file's version in the job before.
	 */
	public InputStream openFile(IndexEntry entry, String path) throws Exception
	{
		String dataPath = getDataPath(entry.getSubIndexFolder(), path);
		// Only the presence of a .delta tells a delta from a whole copy.
		if (!getCloudManager().exists(dataPath + DELTA_SUFFIX))
		{
			return getCloudManager().openStream(dataPath);
		}
		// The base is the path's entry in the job just before the entry's own job in sorted order.
		// That is the job the delta was built against, since backupFile compares with the last
		// job.
		List<String> jobs = listJobs();
		int job = jobs.indexOf(entry.getSubIndexFolder());
		// A job at position 0, or one not listed (-1), has no job before it.
		IndexEntry base = job > 0 ? listFiles(jobs.get(job - 1)).get(path) : null;
		if (base == null)
		{
			throw new IOException("No previous version of " + path + " for its delta in job " + entry.getSubIndexFolder());
		}
		String basePath = getDataPath(base.getSubIndexFolder(), path);
		// Job numbers are positions in the sorted job list. The base counts as whole only when it
		// has no .delta of its own.
		com.ixdaria.constants.BackupFile previous = new com.ixdaria.constants.BackupFile(path, base.getFileInfo().getLastModified(),
			base.getFileInfo().getFileSize(), !getCloudManager().exists(basePath + DELTA_SUFFIX), jobs.indexOf(base.getSubIndexFolder()));
		com.ixdaria.constants.BackupFile current = new com.ixdaria.constants.BackupFile(path, entry.getFileInfo().getLastModified(),
			entry.getFileInfo().getFileSize(), false, job);
		// The recursion resolves a chain of deltas back to the nearest whole copy, with one
		// temporary file per level.
		return applyDelta(path, dataPath + DELTA_SUFFIX, openFile(base, path), basePath + CHECKSUM_SUFFIX, previous, current, job);
	}

	/**
	 * A version stored as an in-file delta (at deltaPath): the delta applied by
	 * InFileDeltaProcessor to the data of the version it was made against (baseData, closed here;
	 * its block checksums at sumsPath when there), in a temporary file removed when the stream is
	 * closed.
	 */
	protected InputStream applyDelta(String path, String deltaPath, InputStream baseData, String sumsPath, com.ixdaria.constants.BackupFile previous,
		com.ixdaria.constants.BackupFile current, int job) throws Exception
	{
		ChecksumList sums = null;
		File tmp = new File(workingDir, "tmp");
		tmp.mkdirs();
		File deltaFile = null;
		File restored = null;
		try (InputStream base = baseData)
		{
			// The checksums are optional: a null or empty path, or a missing file, leaves sums
			// null.
			if (sumsPath != null && sumsPath.length() > 0 && getCloudManager().exists(sumsPath))
			{
				try (InputStream in = getCloudManager().openStream(sumsPath))
				{
					sums = ChecksumList.readFrom(new DataInputStream(in), new IntChecksumPair());
				}
			}
			deltaFile = File.createTempFile("restore", DELTA_SUFFIX, tmp);
			restored = File.createTempFile("restore", ".data", tmp);
			try (InputStream in = getCloudManager().openStream(deltaPath))
			{
				// REPLACE_EXISTING is needed because createTempFile has already made the file;
				// without it the copy fails with FileAlreadyExistsException.
				java.nio.file.Files.copy(in, deltaFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			try (DeltaInput in = new DeltaInput(deltaFile, path);
				 OutputStream out = new FileOutputStream(restored))
			{
				VersionBlockSet blocks = new VersionBlockSet(previous, base, sums, DeltaConstants.DEFAULT_BLOCK_SIZE);
				new InFileDeltaProcessor(previous, current, new DeltaCodec(null, false, String.valueOf(job)), null).apply(in, blocks, blocks, out);
			}
		}
		catch (Exception e)
		{
			// baseData is closed by the try either way; a partly restored file is removed on
			// failure.
			if (restored != null)
				restored.delete();
			throw e;
		}
		finally
		{
			// The delta copy is always removed. The restored file stays until the returned stream
			// is closed.
			if (deltaFile != null)
				deltaFile.delete();
		}
		final File data = restored;
		// Closing the stream deletes the restored file, so a caller that never closes it leaves
		// the file in tmp.
		return new FileInputStream(data)
		{
			public void close() throws IOException
			{
				super.close();
				data.delete();
			}
		};
	}

	/**
	 * The file, or the folder with everything under it, is no longer in the set.
	 */
	public synchronized void removeFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		// Removing from the last job as well keeps commit of an incremental run from carrying the
		// path back.
		removeTree(getLastJob(), file.getPath());
		removeTree(thisJob, file.getPath());
	}

	/**
	 * The old path is removed and the file, or every file under the folder, is stored under its
	 * new path.
	 */
	public synchronized void renameFile(BackupRunInfo run, BackupFile file) throws Exception
	{
		// The new path usually has no entry in the last job, so it is stored whole in this run's
		// job.
		removeTree(getLastJob(), file.getRenamedFrom());
		removeTree(thisJob, file.getRenamedFrom());
		backupTree(run, file.getFile(), file.getPath());
	}

	private void backupTree(BackupRunInfo run, File file, String path) throws Exception
	{
		if (file.isDirectory())
		{
			String[] names = file.list();
			for (int i = 0; names != null && i < names.length; i++)
			{
				// Child paths are joined with File.separator, the separator removeTree matches on.
				backupTree(run, new File(file, names[i]), path + File.separator + names[i]);
			}
		}
		else if (file.exists())
		{
			backupFile(run, new BackupFile(file, path));
		}
	}

	private static void removeTree(Map<String, IndexEntry> entries, String path)
	{
		for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();)
		{
			String p = it.next();
			// Matching on the path plus a separator keeps removing "a/b" from also removing
			// "a/bc".
			if (p.equals(path) || p.startsWith(path + File.separator))
			{
				it.remove();
			}
		}
	}

	/**
	 * Writes the job's index; the job then is the last job of the next run.
	 */
	public synchronized void commit(BackupRunInfo run) throws Exception
	{
		// An incremental run carries every last-job path it was not told of. A plain run drops
		// them, which deletes them from the set.
		if (incremental)
		{
			for (Map.Entry<String, IndexEntry> e : getLastJob().entrySet())
			{
				if (!thisJob.containsKey(e.getKey()))
				{
					thisJob.put(e.getKey(), e.getValue());
				}
			}
		}
		writeIndex(run.getJobName(), thisJob.values());
		// Copied, so the next run on this engine compares against this job without reading the
		// index back.
		lastJob = new TreeMap<String, IndexEntry>(thisJob);
		thisJob.clear();
	}

	/** Writes the job's index: its entries by their sub-index folder. */
	private void writeIndex(String job, java.util.Collection<IndexEntry> entries) throws Exception
	{
		// The index groups entries by the job whose folder holds their data.
		HashMap<String, ArrayList<IndexEntry>> byFolder = new HashMap<String, ArrayList<IndexEntry>>();
		for (IndexEntry e : entries)
		{
			byFolder.computeIfAbsent(e.getSubIndexFolder(), k -> new ArrayList<IndexEntry>()).add(e);
		}
		try (OutputStream out = getCloudManager().getOutputStream(getIndexPath(job), false, false, null, false))
		{
			out.write(new BackupSetIndex(byFolder).toJson().getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The jobs of the set on this destination, oldest first (job names are start times).
	 */
	public List<String> listJobs() throws CloudException
	{
		List<String> jobs = new ArrayList<String>();
		String folder = backupSetId + "/" + INDEX_FOLDER;
		if (!getCloudManager().exists(folder))
		{
			// No index folder means the set has no jobs yet, as on a first run.
			return jobs;
		}
		FolderIterator it = getCloudManager().listChildren(folder);
		try
		{
			while (it.hasNext())
			{
				String name = ((CloudEntry) it.next()).getName();
				if (name.endsWith(INDEX_SUFFIX))
				{
					// Only ".json" files count as jobs; anything else in the folder is skipped.
					jobs.add(name.substring(0, name.length() - INDEX_SUFFIX.length()));
				}
			}
		}
		finally
		{
			it.close();
		}
		// The sort is by string, so the order follows time only while job names keep a fixed-width
		// time format.
		Collections.sort(jobs);
		return jobs;
	}

	/**
	 * The files a job holds, by path.
	 */
	public Map<String, IndexEntry> listFiles(String jobName) throws Exception
	{
		Map<String, IndexEntry> files = new TreeMap<String, IndexEntry>();
		String json;
		try (InputStream in = getCloudManager().openStream(getIndexPath(jobName)))
		{
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (ArrayList<IndexEntry> entries : new BackupSetIndex(json).groupBySubIndexFolder().values())
		{
			for (IndexEntry e : entries)
			{
				// Entries are keyed by destination file name; a later duplicate replaces an
				// earlier one.
				files.put(e.getFileInfo().getDestinationFileName(), e);
			}
		}
		return files;
	}

	/**
	 * Drops the versions (storing job "\n" path) from the index of every job that lists them, and
	 * their data (an integrity check found it missing or corrupt).
	 */
	public void removeVersions(java.util.Set<String> removed) throws Exception
	{
		for (String job : listJobs())
		{
			Map<String, IndexEntry> files = listFiles(job);
			// A version is matched as "job\npath" by its sub-index folder, so it leaves every
			// later index that carried it. An index with no match is not rewritten.
			if (!files.entrySet().removeIf(e -> removed.contains(e.getValue().getSubIndexFolder() + "\n" + e.getKey())))
			{
				continue;
			}
			writeIndex(job, files.values());
		}
		for (String version : removed)
		{
			// The limit of 2 keeps a path containing "\n" whole. A version without "\n" throws
			// ArrayIndexOutOfBoundsException here.
			String[] v = version.split("\n", 2);
			String data = getDataPath(v[0], v[1]);
			// The whole copy, the delta and the checksums are each removed when present.
			for (String path : new String[] { data, data + DELTA_SUFFIX, data + CHECKSUM_SUFFIX })
			{
				if (getCloudManager().exists(path))
				{
					getCloudManager().deleteFile(path);
				}
			}
		}
	}

	/**
	 * A job's files as the restore engine reads them: an index database made in the folder
	 * (the file and folder tables; the chunk tables stay empty, as this engine keeps whole files),
	 * whose files' data is read through this engine (openFile), one file at a time, and checked,
	 * once the file's size is read, against the size and CRC32 of the job's index.
	 */
	public com.ixdaria.restore.BackupSetInfo openRestoreStore(final String jobName, File dir) throws Exception
	{
		final Map<String, IndexEntry> files = listFiles(jobName);
		// The SQLite file is made in dir; the connection passes to the returned store.
		java.sql.Connection index = java.sql.DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "index.db"));
		try (java.sql.Statement st = index.createStatement())
		{
			st.execute("CREATE TABLE dirPath (id INTEGER PRIMARY KEY, path TEXT)");
			st.execute("CREATE TABLE file (id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT, size INTEGER, last_modified INTEGER)");
			st.execute("CREATE TABLE blockFile (id INTEGER PRIMARY KEY, backup_by_job INTEGER, block_seq INTEGER, chunk_no INTEGER,"
				+ " block_encrypt INTEGER, shared_block INTEGER)");
			st.execute("CREATE TABLE chunk (id INTEGER PRIMARY KEY, block_id INTEGER, offset INTEGER, length INTEGER, original_length INTEGER, crypto INTEGER)");
			st.execute("CREATE TABLE fileChunkMap (file_id INTEGER, chunk_id INTEGER)");
		}
		Map<String, Long> dirs = new TreeMap<String, Long>();
		try (java.sql.PreparedStatement dirRow = index.prepareStatement("INSERT INTO dirPath VALUES (?, ?)");
			 java.sql.PreparedStatement fileRow = index.prepareStatement("INSERT INTO file VALUES (?, ?, ?, ?, ?)"))
		{
			long id = 0;
			for (Map.Entry<String, IndexEntry> f : files.entrySet())
			{
				String path = f.getKey();
				// The parent is the text before the last '/', and "/" when there is none or only a
				// leading one. E.g. "/docs/a.txt" gives "/docs" and "a.txt"; "a.txt" gives "/" and
				// "a.txt".
				int slash = path.lastIndexOf('/');
				String parent = slash <= 0 ? "/" : path.substring(0, slash);
				Long dirId = dirs.get(parent);
				if (dirId == null)
				{
					// Folder ids start at 1 in first-seen order, which follows the sorted file
					// paths; file ids also start at 1.
					dirId = Long.valueOf(dirs.size() + 1);
					dirs.put(parent, dirId);
					dirRow.setLong(1, dirId);
					dirRow.setString(2, parent);
					dirRow.executeUpdate();
				}
				fileRow.setLong(1, ++id);
				fileRow.setLong(2, dirId);
				fileRow.setString(3, path.substring(slash + 1));
				fileRow.setLong(4, f.getValue().getFileInfo().getFileSize());
				fileRow.setLong(5, f.getValue().getFileInfo().getLastModified());
				fileRow.executeUpdate();
			}
		}
		com.ixdaria.restore.BackupSetInfo store = new com.ixdaria.restore.BackupSetInfo(index, dir, 0L);
		// One permit: only one file is open at a time, as each open may build temporary files.
		final java.util.concurrent.Semaphore reading = new java.util.concurrent.Semaphore(1);
		store.setSources(new com.ixdaria.restore.BackupSetInfo.Sources()
		{
			public InputStream open(final String fullPath) throws IOException
			{
				// a path the set names without a leading "/" (an application's "SERVER\DB\file") sits under "/" in the store
				final IndexEntry e = files.containsKey(fullPath) ? files.get(fullPath) : files.get(fullPath.substring(1));
				if (e == null)
				{
					throw new java.io.FileNotFoundException(fullPath + " is not a file of job " + jobName);
				}
				// The permit is taken before opening and given back either on a failed open or on
				// close.
				reading.acquireUninterruptibly();
				InputStream in;
				try
				{
					in = openFile(e, fullPath);
				}
				catch (Exception x)
				{
					reading.release();
					throw x instanceof IOException ? (IOException) x : new IOException(x.getMessage(), x);
				}
				return new java.util.zip.CheckedInputStream(in, new java.util.zip.CRC32())
				{
					private long size;
					private boolean closed;

					public int read() throws IOException
					{
						// Single-byte reads go through the checking read below.
						byte[] b = new byte[1];
						return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
					}

					public int read(byte[] b, int off, int len) throws IOException
					{
						int n = super.read(b, off, len);
						// The check runs once the count reaches the index's size. E.g. with size
						// 100, reads of 60 and 40 are checked at 100; reads of 60 and 60 fail at
						// 120.
						if (n > 0 && (size += n) >= e.getFileInfo().getFileSize()
							&& (size != e.getFileInfo().getFileSize() || (int) getChecksum().getValue() != e.getFileInfo().getCrc32()))
						{
							throw new IOException("Restored data of " + fullPath + " does not match the backup index (size " + size + ", CRC32 "
								+ Long.toHexString(getChecksum().getValue()) + ")");
						}
						return n;
					}

					public void close() throws IOException
					{
						// Closing twice releases the permit only once; a second release would let
						// two files be read at once.
						if (closed)
						{
							return;
						}
						closed = true;
						try
						{
							super.close();
						}
						finally
						{
							reading.release();
						}
					}
				};
			}
		});
		return store;
	}

	private Map<String, IndexEntry> getLastJob() throws Exception
	{
		if (lastJob == null)
		{
			List<String> jobs = listJobs();
			// The newest job by sorted name is read once and kept; with no jobs every file counts
			// as new.
			lastJob = jobs.isEmpty() ? new TreeMap<String, IndexEntry>() : listFiles(jobs.get(jobs.size() - 1));
		}
		return lastJob;
	}

	public String getIndexPath(String jobName)
	{
		return backupSetId + "/" + INDEX_FOLDER + "/" + jobName + INDEX_SUFFIX;
	}

	/**
	 * Where a job keeps the data of a file: the path with "/" separators, less a drive's colon
	 * and the leading separator.
	 */
	public String getDataPath(String jobName, String path)
	{
		// E.g. "C:\Users\a.txt" becomes "C/Users/a.txt", stored as
		// "<set>/blocks/<job>/C/Users/a.txt". Every colon is removed, not only a drive's.
		String p = path.replace('\\', '/').replace(":", "");
		while (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		return backupSetId + "/" + DATA_FOLDER + "/" + jobName + "/" + p;
	}

	private long getDestinationId()
	{
		try
		{
			// A destination ID that is not a number gives -1.
			return Long.parseLong(destination.getID());
		}
		catch (NumberFormatException e)
		{
			return -1L;
		}
	}
}
