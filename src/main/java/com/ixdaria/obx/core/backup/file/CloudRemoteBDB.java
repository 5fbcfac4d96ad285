package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.CbfsException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudManagerException;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.Logger;
import com.ixdaria.backup.CursorIterator;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.RawBackupStream;
import com.ixdaria.backup.StatusLog;
import com.ixdaria.backup.VmDiskRule;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The set's index on its destination (CloudBasic) as the file tasks read it: the entry of a path
 * in an index set ("Current" or a job), the entry a link stands for, a path's versions, and the
 * lock file that keeps a second job from writing the index while one runs.
 */
public class CloudRemoteBDB extends RemoteBDB
{
	protected final CloudBasic index;

	/** The lock of the index while this job writes it; null when the job only reads. */
	protected LockFile lockFile;
	private LockRefreshTask refresh;

	public CloudRemoteBDB(JobContext commandInfo, BackupSet backupSet, String indexFolder, StatusLog listener, String jobName, CloudBasic index)
	{
		super(commandInfo, backupSet, indexFolder, listener, jobName, "/", indexFolder);
		this.index = index;
	}

	/**
	 * A view of an established index for another job (the same CloudBasic), its index folder at
	 * indexRoot (made now with make); the credentials are the job's (cmdInfo), the other settings
	 * the established index's.
	 */
	public CloudRemoteBDB(CloudRemoteBDB established, String indexRoot, JobContext cmdInfo, BackupSet backupSet, String jobName, String rootPath,
			StatusLog statusLog, String userName, String password, String realRoot, Logger tracer, CloudSettings cacl, BackupLevel level,
			boolean isNew, boolean make, boolean cbft) throws CloudManagerException
	{
		this(cmdInfo, backupSet, indexRoot, statusLog, jobName, established.index);
		// mkdirs runs only when make is set and the folder is missing; a failure stops
		// construction.
		if (make && !indexFolder.isDirectory() && !indexFolder.mkdirs())
			throw new CloudManagerException("Cannot make the index folder " + indexFolder);
	}

	/** Whether this job holds the index's lock. */
	protected boolean isLockHeld()
	{
		return lockFile != null && lockFile.isLocked();
	}

	/**
	 * Takes the lock of the index (the file "index.lock" in its folder), touched every minute while
	 * it is held; false when another job holds it.
	 */
	public synchronized boolean lock() throws IOException
	{
		// One LockFile is kept and reused across lock and unlock.
		if (lockFile == null)
			lockFile = new LockFile(new File(indexFolder, "index.lock"));
		// Without the lock no refresh thread is started.
		if (!lockFile.acquire())
			return false;
		if (refresh == null)
		{
			// One refresh thread per hold, touching the lock every 60000 ms (one minute). It is a
			// daemon so it does not keep the JVM running.
			refresh = new LockRefreshTask(this, 60000L);
			Thread t = new Thread(refresh, "[CloudRemoteBDB] lock " + indexFolder);
			t.setDaemon(true);
			t.start();
		}
		return true;
	}

	public synchronized void unlock()
	{
		// The refresh is stopped before the lock is released; touch also does nothing once the
		// lock is gone.
		if (refresh != null)
			refresh.stop();
		refresh = null;
		if (lockFile != null)
			lockFile.release();
	}

	@Override
	protected void reportStatus(BackupFileSpec path)
	{
		if (listener != null)
			listener.info("[" + jobName + "] Index of set " + backupSet.getID() + " in " + indexFolder);
	}

	/** The index is the owner's open CloudBasic: a closed or aborted one cannot be read. */
	@Override
	protected void loadIndex() throws CbfsException
	{
		if (index.isCancelled())
			throw new CbfsException("[CloudRemoteBDB] The index of set " + backupSet.getID() + " is closed");
	}

	/** The entries of an index set, as records (entry number, path, size, time). */
	@Override
	protected Iterator listEntries(String jobName)
	{
		// "/" lists every entry of the index set.
		final EntryCursor c = index.findEntries(jobName, "/");
		return new CursorIterator()
		{
			public boolean hasNext()
			{
				return c.hasNext();
			}

			public Object next()
			{
				BackupFileEntry e = c.nextEntry();
				return new com.ixdaria.restore.BackupFile(e.getFileId(), e.getPath(), e.getFileSize(), e.getModifiedTime());
			}

			public void close()
			{
				c.close();
			}
		};
	}

	/** The current entries at and below the path. */
	@Override
	public Iterator listBackupEntries(String path)
	{
		// All entries are read up front so the cursor is closed before returning; memory grows
		// with the number of entries.
		List list = new ArrayList();
		EntryCursor c = index.findEntries("Current", path);
		try
		{
			while (c.hasNext())
				list.add(c.nextEntry());
		}
		finally
		{
			c.close();
		}
		return list.iterator();
	}

	/** The versions of a path in "Current", oldest first. */
	@Override
	public EntryCursor openCursor(String reference)
	{
		return index.findVersions("Current", reference);
	}

	/** The entry that holds the data of a link (the entry itself when it is none). */
	@Override
	public BackupFileEntry resolveEntry(BackupFileEntry receiver)
	{
		// A null entry is returned as null.
		if (receiver == null || !receiver.isLink())
			return receiver;
		BackupFileEntry target = index.findFullBackup(receiver.getInJob(), receiver.getPath());
		// A link whose target is not found stands for itself.
		return target == null ? receiver : target;
	}

	@Override
	protected void prepareIndex() throws FileBackupException
	{
		if (!indexFolder.isDirectory() && !indexFolder.mkdirs())
			throw new FileBackupException("Cannot make the index folder " + indexFolder);
	}

	@Override
	protected RawBackupStream buildStream(VmDiskRule rule, Iterator files, String path, String reference)
	{
		return new RawBackupStream(rule, files, path, reference);
	}

	/** The index is ready as soon as it is open; asking it not to be closes nothing here. */
	@Override
	public boolean setIndexReady(boolean enabled)
	{
		// The argument is not used; the result only tells whether the index is still open.
		return !index.isCancelled();
	}

	/** The newest version of the path in the index set (a job, or "Current"); null when it has none. */
	@Override
	public BackupFileEntry findEntry(String reference, String location)
	{
		BackupFileEntry last = null;
		EntryCursor c = index.findVersions(reference, location);
		try
		{
			while (c.hasNext())
			{
				// Versions come oldest first, so the last active entry kept is the newest.
				BackupFileEntry e = c.nextEntry();
				// a version's checksum, delta and delta-config files are its data, not a version
				if (e.isActive() && !e.isChecksum() && !e.isDelta() && !e.isDeltaConfig())
					last = e;
			}
		}
		finally
		{
			c.close();
		}
		return last;
	}

	/** A lock file: held while this job has it open; touched so that a stale lock can be told. */
	static class LockFile
	{
		private final File file;
		private java.nio.channels.FileChannel channel;
		private java.nio.channels.FileLock lock;

		LockFile(File file)
		{
			this.file = file;
		}

		synchronized boolean acquire() throws IOException
		{
			// A second acquire while holding the lock returns true without a new channel.
			if (lock != null)
				return true;
			file.getParentFile().mkdirs();
			channel = java.nio.channels.FileChannel.open(file.toPath(), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE);
			try
			{
				// tryLock gives null when another process holds the lock.
				// OverlappingFileLockException means a channel in this JVM holds it.
				lock = channel.tryLock();
			}
			catch (java.nio.channels.OverlappingFileLockException e)
			{
				// another index of this program holds it
				lock = null;
			}
			if (lock == null)
			{
				// The channel is closed when the lock is not taken, so no file handle is left
				// open.
				channel.close();
				channel = null;
			}
			return lock != null;
		}

		synchronized boolean isLocked()
		{
			return lock != null && lock.isValid();
		}

		/** Marks the lock as alive at the time. */
		synchronized void touch(long time)
		{
			// The time is only written while the lock is held.
			if (isLocked())
				file.setLastModified(time);
		}

		synchronized void release()
		{
			try
			{
				if (lock != null)
					lock.release();
				if (channel != null)
					channel.close();
			}
			catch (IOException e)
			{
				// the lock ends with the channel in any case
			}
			// Cleared even after an IOException, so a later acquire starts fresh.
			lock = null;
			channel = null;
		}
	}
}
