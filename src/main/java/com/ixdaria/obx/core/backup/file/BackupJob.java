package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.PackException;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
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
	private int blockSize = 1 << 20;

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

	public BackupFileFactory getEntryFactory()
	{
		return fileFactory;
	}

	public synchronized boolean queueFile(VmBackupFile file)
	{
		return queued.add(file.getPath());
	}

	public void pack(VmBackupFile file) throws PackException
	{
		String local = file.getLocalPath();
		if (local == null || local.isEmpty())
			return;
		File f = new File(local);
		if (!f.exists() || (f.isFile() && !f.canRead()))
			throw new PackException("Cannot read " + local);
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
