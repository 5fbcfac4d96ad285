package com.ixdaria.cloud;

import com.ixdaria.backup.BackupSettings;
import com.ixdaria.backup.CloudException;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.GDriveReplayAction;
import com.ixdaria.backup.LocalDiskConfig;
import com.ixdaria.backup.LocalDiskManager;
import com.ixdaria.backup.ReplayLog;
import com.ixdaria.backup.ReplicationConfig;
import com.ixdaria.backup.ReplicationException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A local destination that is replicated: each file written through it is, once its stream is
 * closed, logged as a new file in the replay logs of the folder's replications, so the replicators
 * send it; a file or folder deleted through it is logged as deleted. While a file is written it is
 * pending and holds the manager's lock.
 */
public class ReplicableManager extends LocalDiskManager
{
	/** The files being written, by pendingKey; guarded by itself. */
	final Set<String> pending = new HashSet<String>();

	private final List<ReplayLog> replayLogs;

	/** The replication whose snapshot view is listed through this manager (SnapshotFolderIterator). */
	ReplicationConfig repConfig;

	private int writers;

	public ReplicableManager(LocalDiskConfig config, File rootDir, BackupSettings logger, List<ReplayLog> replayLogs)
	{
		// Each manager gets its own concurrency manager.
		super(config, rootDir, newConcurrencyManager(), logger, CloudSettings.getDefault());
		this.replayLogs = replayLogs;
	}

	static String pendingKey(String parent, String name)
	{
		// E.g. ("a/b", "c.zip") gives "a/b/c.zip", the name the replay logs record.
		return parent + "/" + name;
	}

	@Override
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		// The stream is opened first, so a failure to open leaves neither the lock nor a pending
		// entry.
		OutputStream os = super.getOutputStream(lpath, name);
		lock();
		// pending is guarded by its own monitor, not the manager's, which lock() uses.
		synchronized (pending)
		{
			pending.add(pendingKey(lpath, name));
		}
		return new ReplicableFileOutputStream(this, os, lpath, name);
	}

	/**
	 * Deletes the file; once it is gone (deleted now or before) the replications are told to delete
	 * their copy.
	 */
	@Override
	public boolean deleteFile(String lpath, String name) throws ReplicationException
	{
		boolean rc = super.deleteFile(lpath, name);
		// Runs even when super reported false, so a file already gone is still logged as deleted.
		recordDelete(lpath, name);
		return rc;
	}

	@Override
	public boolean deleteFolder(String lpath, String name) throws ReplicationException
	{
		boolean rc = super.deleteFolder(lpath, name);
		recordDelete(lpath, name);
		return rc;
	}

	private void recordDelete(String lpath, String name) throws ReplicationException
	{
		File file = new File(resolvePath(lpath, name));
		// A file that still exists was not deleted, so nothing is logged.
		if (file.exists())
			return;
		try
		{
			// Logged with the time of deletion and size 0.
			recordChange(file.getPath(), System.currentTimeMillis(), ChangeType.Delete, lpath, name, 0);
		}
		catch (IOException e)
		{
			throw new ReplicationException("[ReplicableManager.recordDelete] " + pendingKey(lpath, name), e);
		}
	}

	/**
	 * lock and unlock only count writers; they never block.
	 */
	synchronized void lock()
	{
		writers++;
	}

	synchronized void unlock()
	{
		writers--;
	}

	/**
	 * Logs a change of the file parent/name (path is where it is on disk) in every replay log.
	 */
	void recordChange(String path, long lastModified, ChangeType type, String parent, String name, long size) throws IOException
	{
		for (ReplayLog log : replayLogs)
			log.append(GDriveReplayAction.valueOf(type.name()), lastModified, pendingKey(parent, name), "");
	}
}
