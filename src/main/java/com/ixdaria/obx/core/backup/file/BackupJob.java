package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.DeltaPathUtil;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.EntryType;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.PackException;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * One backup job of the file engine as its tasks see it: the job's settings and log, the backup
 * set, the set's index on the destination (CloudBasic), the files queued in the job, and the key
 * the job's data is encrypted with.
 */
public abstract class BackupJob
{
	/** Whether the engine's jobs trace their tasks (system property com.ixdaria.obx.debug). */
	public static boolean debugMode = Boolean.getBoolean("com.ixdaria.obx.debug");

	public final JobContext settings;
	public final BackupSet backupSet;
	public CloudBasic cloudBasic;
	public final TaskLog log;
	/** The key the job's data is encrypted with; "" when the set keeps its data plain. */
	public String encryptionKey = "";

	private final BackupFileFactory fileFactory = new BackupFileFactory();
	private final Set<String> queued = new HashSet<String>();
	private final PathContext pathContext = new PathContext("", "");
	/**
	 * The default is 1 << 20 = 1,048,576 bytes.
	 */
	private int blockSize = 1 << 20;
	/**
	 * This numbers each pack's temporary files (pack1_data, pack2_data, ...) so that packs in one
	 * job never share a file.
	 */
	private final java.util.concurrent.atomic.AtomicInteger packs = new java.util.concurrent.atomic.AtomicInteger();
	/** The folder of the job's temporary files; null: the set's working folder's tmp. */
	private File workDir;

	protected BackupJob(JobContext settings, BackupSet backupSet, CloudBasic cloudBasic, TaskLog log)
	{
		this.settings = settings;
		this.backupSet = backupSet;
		this.cloudBasic = cloudBasic;
		this.log = log;
	}

	/** The job's ID: the name of its job folder in the destination. */
	public abstract String getBackupJobId();

	public BackupFileFactory getFileFactory()
	{
		return fileFactory;
	}

	/**
	 * This returns the same factory as getFileFactory.
	 */
	public BackupFileFactory getEntryFactory()
	{
		return fileFactory;
	}

	public synchronized boolean queueFile(VmBackupFile file)
	{
		// The call returns false when the path is queued already. It is synchronized because a
		// HashSet does not guard concurrent adds.
		return queued.add(file.getPath());
	}

	/**
	 * Packs a changed file before it is stored in the job: it must be readable. With the set's in-file delta on,
	 * its block checksums are kept as it is stored (its backup file), and when its version in the
	 * backup has them, the file is asked for as an in-file delta against that version (the base,
	 * whose job the request names as its target): a copy of the file is made, the delta of the copy
	 * against the base's checksums is made into the backup file and the copy's checksums beside the
	 * copy (DeltaPathUtil), for BackupToLocalTask's delta branch to store; the request keeps the
	 * delta's checksum and the CRC32 of the copy. A delta not smaller than the file, or one that
	 * cannot be made, is dropped and the file stored whole.
	 */
	public void pack(VmBackupFile file) throws PackException
	{
		String local = file.getLocalPath();
		// With no local file there is nothing to pack: not even the job ID is set.
		if (local == null || local.isEmpty())
			return;
		File f = new File(local);
		// A missing path fails, and so does an unreadable file. A folder only has to exist.
		if (!f.exists() || (f.isFile() && !f.canRead()))
			throw new PackException("Cannot read " + local);
		// the packed file is stored in this job, whole (a full version, whatever the version before was) unless asked as a delta below
		file.setJobId(getBackupJobId());
		if (f.isFile())
			file.setFileType(EntryType.FILE.getCode());
		// Only a regular file, with the set's in-file delta on, goes on toward a delta. A folder
		// keeps its file type.
		if (!f.isFile() || backupSet == null || !backupSet.getInFileDeltaSettings().isEnabled())
			return;
		File dir = getWorkDir();
		dir.mkdirs();
		String name = "pack" + packs.incrementAndGet() + "_";
		file.setBackupFile(new File(dir, name + "data"));
		BackupFileEntry base = null, sums = null;
		EntryCursor c = cloudBasic.findVersions("Current", file.getPath());
		try
		{
			while (c.hasNext())
			{
				BackupFileEntry bf = (BackupFileEntry) c.next();
				// Incomplete entries and entries with a non-empty existBefore are never picked as
				// the base or as its checksums.
				if (!bf.isComplete() || bf.getExistBefore().length() > 0)
					continue;
				// The newest checksum entry and the newest full or incremental version are picked
				// separately, by existAfter compared as strings.
				if (bf.isChecksum() && (sums == null || sums.getExistAfter().compareTo(bf.getExistAfter()) < 0))
					sums = bf;
				else if ((bf.isFull() || bf.isIncremental()) && (base == null || base.getExistAfter().compareTo(bf.getExistAfter()) < 0))
					base = bf;
			}
		}
		finally
		{
			c.close();
		}
		// A delta is made only when the newest checksums belong to the newest data version, that
		// is, when both share the same existAfter.
		if (base == null || sums == null || !sums.getExistAfter().equals(base.getExistAfter()))
			return;
		File copy = new File(dir, name + "copy");
		File baseSums = new File(dir, name + "base.chk");
		// makeDelta writes the copy's own checksums here, and they are deleted if the delta is
		// dropped.
		File copySums = new File(DeltaPathUtil.toDeltaPath(copy.getPath()));
		CRC32 crc = new CRC32();
		Long deltaChecksum = null;
		try
		{
			try (InputStream in = cloudBasic.getCloud().openStream(sums.getDataPath()))
			{
				Files.copy(in, baseSums.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// The CRC32 is taken while copying, so it covers exactly the bytes in the copy even if
			// the file changes later.
			try (InputStream in = new CheckedInputStream(new FileInputStream(f), crc))
			{
				Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// The copy takes the file's time, because the stored version's time is read from the
			// copy below.
			copy.setLastModified(f.lastModified());
			deltaChecksum = Long.valueOf(BackupTask2.makeDelta(file.getPath(), copy, file.getBackupFile(), baseSums, base.getModifiedTime()));
		}
		catch (Exception e)
		{
			// no delta can be made (the base's checksums cannot be read ...): the file is stored whole
			log.warn("Cannot make the in-file delta of \"" + file.getPath() + "\", it is stored whole: " + e.getMessage());
		}
		// If the delta failed or is not smaller than the copy, it is dropped. For example, a
		// 1000-byte delta of a 1000-byte copy is dropped. All four temporary files go, and the
		// file type set above stays.
		if (deltaChecksum == null || file.getBackupFile().length() >= copy.length())
		{
			copy.delete();
			copySums.delete();
			baseSums.delete();
			file.getBackupFile().delete();
			return;
		}
		// the version is the copy: the file's time and size when it was copied
		file.setLastModified(copy.lastModified());
		file.setLength(copy.length());
		file.setLocalPath(copy.getPath());
		file.setDeltaSpec(baseSums.getPath());
		// The delta applies against the base's job, named by its existAfter. baseSums stays as the
		// delta spec; computeDelta deletes it.
		file.setTargetName(base.getExistAfter());
		file.setChecksum(deltaChecksum.toString());
		file.setBfsChecksum(Long.toString(crc.getValue()));
		file.setFileType(EntryType.INCREMENTAL.getCode());
	}

	/** Where the job's tasks make their temporary files. */
	public File getWorkDir()
	{
		return workDir != null ? workDir : new File(backupSet.getWorkingDir(), "tmp");
	}

	public void setWorkDir(File workDir)
	{
		this.workDir = workDir;
	}

	public PathContext getPathContext()
	{
		return pathContext;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	public void setBlockSize(int blockSize)
	{
		this.blockSize = blockSize;
	}
}
