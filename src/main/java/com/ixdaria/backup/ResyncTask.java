package com.ixdaria.backup;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.Task;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cloud.ErrorHandler;
import com.ixdaria.cloud.FileReplicator;
import com.ixdaria.cloud.LocalFileSystem;
import com.ixdaria.cloud.PathResolver;
import com.ixdaria.cloud.ReplicationSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Brings the replication destination level with a backup set's folder: files that are new or
 * differ in size or time are copied (their time kept), files and folders the folder no longer
 * holds are removed, excluded paths are left alone. The source is listed through the config's
 * local manager and each file is sent by a FileReplicator (which retries a failed copy); paths map
 * to the destination by ReplicationConfig.resolveFilePath. The task is the replicators' session
 * (counting the bytes sent as resync progress) and their error handler: a replicator's failure
 * fails the resync. A failed run sets the config's restart flag, so the Replicator starts over.
 */
public class ResyncTask implements Task, ReplicationSession, ErrorHandler
{
	/** The folder of a backup set that holds its indexes, its system files. */
	static final String SYSTEM_FOLDER = "index";

	private final ReplicationConfig config;

	private CloudManager cloudManagerDest;

	private volatile boolean cancelled;

	private volatile FileReplicator current;

	private volatile Throwable error;

	public ResyncTask(ReplicationConfig config, CloudManager cloudManagerDest)
	{
		this.config = config;
		this.cloudManagerDest = cloudManagerDest;
	}

	public ReplicationConfig getConfig()
	{
		return config;
	}

	public void setCloudManagerDest(CloudManager cloudManagerDest)
	{
		this.cloudManagerDest = cloudManagerDest;
	}

	@Override
	public void cancel()
	{
		cancelled = true;
		FileReplicator replicator = current;
		if (replicator != null)
			replicator.cancel();
	}

	@Override
	public void run()
	{
		try
		{
			resync(config);
		}
		catch (Exception e)
		{
			config.getLogManager().getLogger().logException(e);
			config.setRestart(true);
		}
	}

	/**
	 * A missing set folder fails the resync: it is not taken for an empty set, which would empty
	 * the destination.
	 */
	public void resync(ReplicationConfig cfg) throws CloudException, IOException
	{
		if (!new File(cfg.getBackupSetDir()).isDirectory())
			throw new ReplicationException("[ResyncTask.resync] The folder of backup set " + cfg.getBackupSetId() + ", " + cfg.getBackupSetDir() + ", does not exist");
		cfg.resetProgress(false);
		cfg.setResyncStatus("Resyncing files");
		syncFolder(cfg, cfg.getBackupSetId());
		if (!cancelled)
		{
			cfg.setResyncStatus("");
			cfg.saveConfig();
		}
	}

	private void syncFolder(ReplicationConfig cfg, String path) throws CloudException, IOException
	{
		CloudManager source = cfg.getLogManager();
		String destDir = ReplicationConfig.resolveFilePath(cfg, path);
		cloudManagerDest.mkdirs(destDir);
		Set<String> names = new HashSet<String>();
		for (CloudEntry entry : list(source, path))
		{
			if (cancelled)
				return;
			String child = path + "/" + entry.getName();
			names.add(entry.getName());
			if (cfg.getExcludedFiles().contains(child))
				continue;
			if (entry.getType().isDirectory())
			{
				syncFolder(cfg, child);
				continue;
			}
			String destPath = ReplicationConfig.resolveFilePath(cfg, child);
			cfg.addResyncTotalSize(entry.getSize());
			if (cloudManagerDest.isFile(destPath))
			{
				CloudEntry dest = cloudManagerDest.getEntry(destPath);
				if (dest.getSize() == entry.getSize() && dest.getLastModified() == entry.getLastModified())
				{
					cfg.setResyncCompletedSize(cfg.getResyncCompletedSize() + entry.getSize());
					continue;
				}
			}
			cfg.setPendingPaths(path, entry.getName());
			replicate(cfg, path, entry.getName(), destPath);
			cfg.setPendingPaths(null, null);
			cfg.setFilesChanged(true);
		}
		for (CloudEntry dest : list(cloudManagerDest, destDir))
		{
			if (cancelled)
				return;
			if (names.contains(dest.getName()))
				continue;
			String destPath = destDir + "/" + dest.getName();
			if (dest.getType().isDirectory())
				cloudManagerDest.deleteTree(destPath);
			else
				cloudManagerDest.deleteFile(destPath);
			cfg.setFilesChanged(true);
		}
	}

	/**
	 * Copies the set's system files (its indexes) into the snapshot folder, so that they are sent
	 * as one consistent set while backups go on.
	 */
	public void prepareSystemFiles(ReplicationConfig cfg) throws IOException
	{
		File[] files = new File(new File(cfg.getBackupSetDir()), SYSTEM_FOLDER).listFiles();
		File snapshot = new File(new File(cfg.getSnapshotDir(), cfg.getBackupSetId()), SYSTEM_FOLDER);
		FileUtil.deleteTree(snapshot.getPath());
		FileUtil.createDirs(snapshot);
		if (files == null)
			return;
		for (File f : files)
		{
			if (f.isFile() && !FileUtil.copyFile(f, new File(snapshot, f.getName())))
				throw new IOException("[ResyncTask.prepareSystemFiles] Failed to copy " + f + " to " + snapshot);
		}
	}

	/**
	 * Sends the system files of the snapshot folder to the destination.
	 */
	public void uploadSystemFiles(ReplicationConfig cfg) throws CloudException, IOException
	{
		String path = cfg.getBackupSetId() + "/" + SYSTEM_FOLDER;
		File[] files = new File(cfg.getSnapshotDir(), path).listFiles();
		if (files == null)
			return;
		cloudManagerDest.mkdirs(ReplicationConfig.resolveFilePath(cfg, path));
		for (File f : files)
		{
			if (cancelled)
				return;
			try (InputStream in = new FileInputStream(f);
				 OutputStream out = cloudManagerDest.getOutputStream(ReplicationConfig.resolveFilePath(cfg, path + "/" + f.getName()), false, false, null, false))
			{
				in.transferTo(out);
			}
			cloudManagerDest.setTimestamp(ReplicationConfig.resolveFilePath(cfg, path + "/" + f.getName()), f.lastModified());
		}
	}

	private void replicate(ReplicationConfig cfg, String parent, String name, String destPath) throws CloudException, IOException
	{
		File file = new File(new File(cfg.getSourceDir(), parent), name);
		com.ixdaria.cloud.PathUtil destination = (destParent, destName, size) -> cloudManagerDest.getOutputStream(destParent + "/" + destName, false, false, null, false);
		error = null;
		current = new FileReplicator(PathUtil.getParent(destPath), PathUtil.getName(destPath), parent, name,
				new LocalFileSystem(new File(cfg.getSourceDir()), Logger.getLogger(ResyncTask.class)), this, destination, this, false, true);
		current.setSourcePath(file.getPath());
		try
		{
			current.run();
		}
		finally
		{
			current = null;
		}
		if (error != null)
			throw new ReplicationException("[ResyncTask.replicate] Failed to replicate '" + file + "' to '" + destPath + "', " + error.getMessage(), error);
		if (!cancelled)
			cloudManagerDest.setTimestamp(destPath, file.lastModified());
	}

	@Override
	public void handle(Throwable t)
	{
		error = t;
	}

	@Override
	public boolean isActive()
	{
		return !cancelled;
	}

	@Override
	public String getLogin()
	{
		return config.getLoginName();
	}

	@Override
	public String getBSetId()
	{
		return config.getBackupSetId();
	}

	@Override
	public String getDestId()
	{
		return config.getDestId();
	}

	@Override
	public InputStream openStream(String parent, String name, long offset, long length, String path) throws IOException
	{
		// from offset on (a negative one: the start), length bytes or, without one, to the end
		return new RangeFileInputStream(new File(path), Math.max(offset, 0), length > 0 ? length : Long.MAX_VALUE);
	}

	/** The stream is closed by the replicator: nothing else is held. */
	@Override
	public void release(String parent, String name, String path)
	{
	}

	@Override
	public PathResolver getPathResolver()
	{
		return (parent, name) -> new File(new File(config.getSourceDir(), parent), name).getPath();
	}

	@Override
	public boolean isTrackedByCount()
	{
		return false;
	}

	@Override
	public void addCount(long count)
	{
	}

	@Override
	public boolean isTrackedByBytes()
	{
		return true;
	}

	@Override
	public void addBytes(long bytes)
	{
		config.setResyncCompletedSize(config.getResyncCompletedSize() + bytes);
	}

	/** The entries of a folder, by name; none when it is missing. */
	static List<CloudEntry> list(CloudManager cm, String path) throws CloudException
	{
		List<CloudEntry> entries = new ArrayList<CloudEntry>();
		if (!cm.isDirectory(path))
			return entries;
		FolderIterator it = cm.listChildren(path);
		try
		{
			while (it.hasNext())
				entries.add((CloudEntry) it.next());
		}
		finally
		{
			it.close();
		}
		entries.sort(Comparator.comparing(CloudEntry::getName));
		return entries;
	}
}
