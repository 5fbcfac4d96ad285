/*
 * Holds and persists the state of one backup set's replication. That state covers the paths
 * derived from the source and work folders, the mode (RESYNC, REPLAY or SLEEP), and the resume
 * point and replay log sequence, which saveConfig writes as JSON and the constructor reads back.
 * It also covers progress counters mirrored into a ProgressTracker. Destination cloud managers are
 * handed out through a static, reference-counted share, so callers across all instances reuse one
 * manager until the last release shuts it down, while replication-server destinations get a new
 * manager on each acquire. A lazily opened move-files database is guarded by moveFilesLock, closed
 * by shutdown and reopened by reloadState, which also returns the state to a fresh RESYNC.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;

public class ReplicationConfig implements GDriveReplayActions
{
	/**
	 * Static, so one manager is shared by every instance whose destination is not a replication
	 * server; it is meaningful only while cloudManagerRefCount is above zero.
	 */
	private static volatile CloudManager sharedCloudManagerDest;

	/**
	 * Serialises acquire and release across all instances so the count and the shared manager
	 * change together.
	 */
	private static final Object cloudManagerLock = new Object();

	/**
	 * Guarded by cloudManagerLock; counts holders of the shared manager not yet matched by a
	 * release. A replication-server manager is private to its caller and not counted.
	 */
	private static volatile int cloudManagerRefCount = 0;

	private CloudConfig destination;

	private ArrayList pendingFileList;

	private String pendingDir;

	private String pendingFile;

	private long replayTotalSize;

	private long replayCompletedSize;

	private long resyncTotalSize;

	private long resyncCompletedSize;

	private String replayStatus;

	private String resyncStatus;

	private int replayLogSeq;

	private volatile boolean resyncComplete;

	private ReplayLog replayLog;

	/**
	 * Volatile so mode switches are seen by other threads; saveConfig writes it by name and the
	 * constructor reads it back with valueOf.
	 */
	private volatile ReplicationMode mode;

	private String lastReplicatedDir;

	private String lastReplicatedFile;

	private long lastTimestamp;

	private volatile boolean replicationEnabled;

	private String sourceDir;

	private String dataDir;

	private int fileCount;

	private short maxEntrySize;

	private int nodeSize;

	private byte bufferSize;

	private int cacheLimit;

	private int retryLimit;

	private String replayDir;

	private String snapshotDir;

	private String snapshotRoot;

	private String backupSetDir;

	/**
	 * Null until first use. After shutdown closes it, puts are dropped and iterators come back
	 * null until reloadState reopens it.
	 */
	private volatile ReplicationDbHandle moveFilesDb;
	
	private boolean moveFilesClosed;

	private ReplayCounter replayCounter;

	private LocalDiskManager logManager;

	private String backupSetId;

	private String loginName;

	private String destId;

	private String userRootDir;

	private boolean restart;

	private File cloudCacheDir;

	private LocalDestinationFolder replayCoordinator;

	private ProgressTracker progressTracker;

	private File configFile;

	private ArrayList excludedFiles;

	private ArrayList includedFiles;

	private ArrayList skippedFiles;

	private boolean cleanShutdown;
	
	/**
	 * Guards moveFilesDb and moveFilesClosed across opening, use, closing and reopening.
	 */
	private Object moveFilesLock;

	/**
	 * The replication of one backup set, from the folder it is backed up into (sourceDir, holding
	 * "<backupSetId>/...") to the destination, under "<userRootDir>/user/<loginName>/". The state
	 * (resume point, mode, replay log sequence) and the replay logs are kept under workDir; a
	 * state saved by an earlier run is loaded.
	 */
	public ReplicationConfig(String loginName, String backupSetId, String destId, CloudConfig destination, String userRootDir,
			File sourceDir, File workDir, BackupSettings backupSettings, CloudSettings options)
	{
		this.loginName = loginName;
		this.backupSetId = backupSetId;
		this.destId = destId;
		this.destination = destination;
		this.userRootDir = userRootDir;
		this.sourceDir = sourceDir.getPath();
		// The data folder is the same path as the source folder.
		this.dataDir = sourceDir.getPath();
		this.backupSetDir = new File(sourceDir, backupSetId).getPath();
		this.snapshotRoot = workDir.getPath();
		this.snapshotDir = new File(workDir, "snapshot").getPath();
		this.replayDir = new File(workDir, "replay").getPath();
		this.configFile = new File(replayDir, "replication.json");
		this.cloudCacheDir = new File(workDir, "cache");
		this.logManager = new LocalDiskManager(new LocalDiskConfig(backupSetId, sourceDir.getPath()), cloudCacheDir, CloudManager.newConcurrencyManager(), backupSettings, options);
		this.replayCoordinator = new LocalDestinationFolder(this, backupSettings, options);
		this.progressTracker = new ProgressTracker();
		this.moveFilesLock = new Object();
		this.excludedFiles = new ArrayList();
		this.includedFiles = new ArrayList();
		this.skippedFiles = new ArrayList();
		this.pendingFileList = new ArrayList();
		this.replicationEnabled = true;
		FileUtil.prepareDirectory(replayDir);
		FileUtil.prepareDirectory(snapshotDir);
		this.replayLog = new ReplayLog(new File(replayDir), "replay-", ".log", new ReplayLogEntry());
		this.replayCounter = new ReplayCounter();
		// These defaults (RESYNC, sequence -1, no resume point) stand when no state file exists or
		// when loading it fails.
		reset();
		if (configFile.exists())
		{
			try
			{
				JSONObject obj = new JSONObject(new String(java.nio.file.Files.readAllBytes(configFile.toPath()), "UTF-8"));
				lastReplicatedDir = obj.optString("dir", "");
				lastReplicatedFile = obj.optString("file", "");
				// getString throws when "mode" is missing and valueOf throws on an unknown name,
				// so either case falls to the catch and a fresh resync; the other keys fall back
				// to "", -1 and false.
				mode = ReplicationMode.valueOf(obj.getString("mode"));
				replayLogSeq = obj.optInt("seq", -1);
				cleanShutdown = obj.optBoolean("clean-shutdown", false);
				// A saved REPLAY or SLEEP means an earlier resync finished; a saved RESYNC means
				// it has to run again.
				resyncComplete = mode != ReplicationMode.RESYNC;
			}
			catch (Exception e)
			{
				backupSettings.logError("Failed to load config file " + configFile.getAbsolutePath() + ", " + e.getMessage() + "; starting with a resync");
				reset();
			}
		}
	}
	
	/** The move-files database, opened on first use; called under moveFilesLock. */
	private ReplicationDbHandle moveFilesDb()
	{
		// Opens only on the first call; callers hold moveFilesLock, so two threads cannot both
		// open it.
		if (moveFilesDb == null)
			moveFilesDb = openMoveFilesDb(new File(replayDir));
		return moveFilesDb;
	}

	private ReplicationDb openMoveFilesDb(File f)
	{
		int nodeSize = this.nodeSize;
		short maxEntrySize = this.maxEntrySize;
		int fileCount = this.fileCount;
		byte bufferSize = this.bufferSize;
		int cacheLimit = this.cacheLimit;
		int retryLimit = this.retryLimit;
		
		String name = new File(f, "moveFiles.xml").getPath();
		
		// wait while the lock file is younger than a minute, remove it once it is older
		File g = new File(f, "moveFiles.bdb.lck");
		// Example: a lock file last touched 20 s ago makes the thread sleep 40 s and check again;
		// once the file is 60 s or older it is deleted, and the loop ends when the file is gone.
		while (g.exists()) 
		{
			long lastModified = g.lastModified();
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - lastModified;
			if (diff < 60000) {
				try {
					Thread.sleep(60000 - diff);
				} 
				catch (InterruptedException e) 
				{}
			}
			else
			{
				// remove the file
				FileUtil.deleteFile(g);
			}
		}
		
		return new ReplicationDb(null, 
				f, 
				"moveFiles", 
				DbKey.class, 
				DbValue.class, 
				false, 
				true, 
				"rw", 
				128, 
				nodeSize, 
				maxEntrySize, 
				fileCount, 
				bufferSize, 
				cacheLimit, 
				retryLimit);
	}
	
	public void saveConfig()
	{
		try
		{
			JSONObject obj = new JSONObject();
			// Null resume paths are stored as empty strings, so after a reload they come back as
			// "" rather than null.
			if (lastReplicatedDir == null)
			{
				obj.put("dir", "");
			}
			else
			{
				obj.put("dir", lastReplicatedDir);
			}

			if (lastReplicatedFile == null)
			{
				obj.put("file", "");
			}
			else
			{
				obj.put("file", lastReplicatedFile);
			}

			obj.put("mode", mode.toString());

			obj.put("seq", replayLogSeq);
			
			obj.put("clean-shutdown", cleanShutdown);

			File f = new File(replayDir);
			if (!FileUtil.exists(f))
				FileUtil.createDirs(f);

			FileWriter writer = null;
			try
			{
				// Each save rewrites the whole state file, and the writer is closed in the finally
				// even when writing fails.
				writer = new FileWriter(configFile, java.nio.charset.StandardCharsets.UTF_8);
				obj.write(writer);
			}
			finally
			{
				if (writer != null)
					writer.close();

				if (GDriveReplayActions.debug)
				{
					String tag = Thread.currentThread().getName() + " [ReplicationConfig.save]";
					tag += "[Login = " + getLoginName() + ", BSetID = " + getBackupSetId() + ", DestID = " + getDestId() + "] ";
					System.out.println(tag + DateUtil.getTimestamp(Locale.US) + " Last Replicated Parent = " + (lastReplicatedDir == null ? " null" : lastReplicatedDir) + " Last Replicated File = " + (lastReplicatedFile == null ? " null" : lastReplicatedFile) + " Replayed Log Seq = " + replayLogSeq);
				}
			}
		}
		catch (Exception e)
		{
			// Save failures are logged, not thrown, so callers carry on with the in-memory state
			// only.
			getReplayCoordinator().getBackupSettings().logError("Failed to save config file " + configFile.getAbsolutePath() + ", " + e.getMessage());
		}
	}
	
	public void shutdown()
	{
        // close move files database
		synchronized (moveFilesLock)
		{
			// Closes at most once; if the database was never opened, moveFilesClosed stays false
			// and a later use still opens it.
			if (moveFilesDb != null && !moveFilesClosed)
			{
				moveFilesDb.close();
				moveFilesClosed = true;
			}
		}
        
		// Mark a clean shutdown and persist the state
		this.cleanShutdown = true;
		saveConfig();
	}

	public void pauseReplication() throws ReplicationException
	{
		replayCoordinator.pause();
	}

	public void resumeReplication()
	{
		replayCoordinator.resume();
	}

	public int getReplayCounter()
	{
		return replayCounter.getCount();
	}

	public ReplayLog getReplayLog()
	{
		return replayLog;
	}

	public String getSnapshotDir()
	{
		return this.snapshotDir;
	}

	/** Whether a resync has copied the set's system files into the snapshot folder. */
	public boolean isSnapshotTaken()
	{
		return new File(snapshotDir, backupSetId).isDirectory();
	}

	public String getReplayDir()
	{
		return this.replayDir;
	}

	public String getBackupSetDir()
	{
		return this.backupSetDir;
	}

	public LocalDestinationFolder getReplayCoordinator()
	{
		return this.replayCoordinator;
	}

	public LocalDiskManager getLogManager()
	{
		return this.logManager;
	}

	/**
	 * Returns a manager that the caller must pass to releaseCloudManagerDest exactly once. Example
	 * with two non-replication-server holders: the first call finds the count at 0, creates the
	 * manager and sets the count to 1; the second call reuses it at 2; the releases then drop the
	 * count to 1 and 0, and only the second release shuts the manager down.
	 */
	public CloudManager acquireCloudManagerDest() throws CloudException
	{
		boolean bRpsDest = destination instanceof ReplicationServerDest;
		CloudManager cloudManagerDest = null;
		String sLogPrefix = "[" + Thread.currentThread().getName() + "][ReplicateConfig.getCloudManagerDest]" + "[Login: " + getLoginName() + ", BSetID: " + getBackupSetId() + ", DestID: " + getDestId() + "]";

		synchronized (cloudManagerLock)
		{
			if (GDriveReplayActions.debug)
			{
				System.out.println(sLogPrefix + DateUtil.getTimestamp(Locale.US) + " bRpsDest: " + bRpsDest + ", iDestCloudManagerRefCount: " + cloudManagerRefCount);
			}

			// The count rises for both branches of the shared manager, so releases stay balanced
			// whichever path created it; a replication-server manager is neither counted nor shared.
			if (bRpsDest || cloudManagerRefCount == 0)
			{
				File tempDir = this.getCloudCacheDir();
				// The count rises only once create has returned, so a create that throws leaves it
				// at zero and the next call creates the manager again.
				CloudManager dest = CloudManager.create(this.getDestination(), tempDir, this.getReplayCoordinator().getBackupSettings(), this.getReplayCoordinator().getOptions());
				cloudManagerDest = dest;
				if (!bRpsDest)
				{
					cloudManagerRefCount++;
					sharedCloudManagerDest = dest;
				}
				if (GDriveReplayActions.debug)
				{
					System.out.println(sLogPrefix + DateUtil.getTimestamp(Locale.US) + "[New] Updated iDestCloudManagerRefCount++: " + cloudManagerRefCount);
				}
			}
			else
			{
				// Here the count is above zero, so the manager stored by an earlier acquire is
				// returned as is.
				cloudManagerDest = sharedCloudManagerDest;
				cloudManagerRefCount++;
				if (GDriveReplayActions.debug)
				{
					System.out.println(sLogPrefix + DateUtil.getTimestamp(Locale.US) + " [Exist] Updated iDestCloudManagerRefCount++: " + cloudManagerRefCount);
				}
			}
		}

		return cloudManagerDest;
	}

	/**
	 * A null argument is ignored and leaves the count untouched. A replication-server manager is
	 * shut down on every release; the shared one is shut down only when the count reaches zero.
	 */
	public void releaseCloudManagerDest(CloudManager cloudManagerDest)
	{
		if (cloudManagerDest != null)
		{
			String ThreadName = Thread.currentThread().getName();
			boolean bRps = destination instanceof ReplicationServerDest;
			synchronized (cloudManagerLock)
			{
				String sLogPrefix = "[" + ThreadName + "][ReplicateConfig.freeCloudManagerDest]" + "[Login: " + getLoginName() + ", BSetID: " + getBackupSetId() + ", DestID: " + getDestId() + "]";

				if (GDriveReplayActions.debug)
				{
					System.out.println(sLogPrefix + DateUtil.getTimestamp(Locale.US) + " iDestCloudManagerRefCount: " + cloudManagerRefCount);
					(new Exception()).printStackTrace();
				}

				if (!bRps)
				{
					cloudManagerRefCount--;
				}

				if (GDriveReplayActions.debug)
				{
					System.out.println(sLogPrefix + DateUtil.getTimestamp(Locale.US) + " Updated iDestCloudManagerRefCount--: " + cloudManagerRefCount + ", bRpsDest: " + bRps + ", shutdown: " + (bRps || cloudManagerRefCount == 0));
					(new Exception()).printStackTrace();
				}

				if (bRps || cloudManagerRefCount == 0)
				{
					if (GDriveReplayActions.debug)
					{
						System.out.println(sLogPrefix + DateUtil.getTimestamp(Locale.US) + " Start to shut down cloud manager");
					}

					cloudManagerDest.shutdown();
				}
			}
		}
	}

	/**
	 * Passing both values as null commits the pending pair as the last replicated position and
	 * then clears it. Example: after setPendingPaths("d", "f"), a call to setPendingPaths(null,
	 * null) sets lastReplicatedDir to "d" and lastReplicatedFile to "f"; any other call only
	 * replaces the pending pair.
	 */
	public void setPendingPaths(String pendingDir, String pendingFile) 
	{
		if (pendingDir == null && pendingFile == null)
		{
			lastReplicatedDir = this.pendingDir;
			lastReplicatedFile = this.pendingFile;
		}

		this.pendingDir = pendingDir;
		this.pendingFile = pendingFile;
	}

	/**
	 * Adds to the running total and hands the tracker that total, not the increment. Resync and
	 * replay totals feed the same tracker, so it shows whichever was set last.
	 */
	public void addReplayTotalSize(long size)
	{
		replayTotalSize += size;
		if (progressTracker != null)
			progressTracker.setTotalSize(replayTotalSize);
	}

	public long getReplayTotalSize()
	{
		return replayTotalSize;
	}

	public long getReplayCompletedSize()
	{
		return replayCompletedSize;
	}

	public void setReplayCompletedSize(long completedSize)
	{
		replayCompletedSize = completedSize;
		if (progressTracker != null)
			progressTracker.setCompletedSize(replayCompletedSize);
	}

	/**
	 * Returns to a fresh resync with no statuses, no resume point, mode RESYNC and sequence -1; it
	 * neither changes resyncComplete nor saves the file.
	 */
	private void reset()
	{
		replayStatus = null;
		resyncStatus = null;
		lastReplicatedDir = null;
		lastReplicatedFile = null;
		mode = ReplicationMode.RESYNC;
		replayLogSeq = -1;
	}

	/**
	 * Resync counters and filesChanged are always cleared; replay counters are cleared only when
	 * replay is true.
	 */
	public void resetProgress(boolean replay)
	{
		resyncCompletedSize = 0;
		resyncTotalSize = 0;
		filesChanged = false;
		if (replay)
		{
			replayTotalSize = 0;
			replayCompletedSize = 0;
		}

		if (progressTracker != null)
		{
			progressTracker.reset();
		}
	}

	private boolean filesChanged;
	
	public void setFilesChanged(boolean flag)
	{
		this.filesChanged = flag;
	}

	public void setResyncCompletedSize(long completedSize)
	{
		resyncCompletedSize = completedSize;
		if (progressTracker != null)
			progressTracker.setCompletedSize(resyncCompletedSize);
	}

	public long getResyncCompletedSize()
	{
		return resyncCompletedSize;
	}

	public void addResyncTotalSize(long size)
	{
		resyncTotalSize += size;
		if (progressTracker != null)
			progressTracker.setTotalSize(resyncTotalSize);
	}

	public String getPendingDir()
	{
		return pendingDir;
	}

	public String getPendingFile()
	{
		return pendingFile;
	}

	public String getReplayStatus()
	{
		return replayStatus;
	}
	
	public void setReplayStatus(String replayStatus)
	{
		this.replayStatus = replayStatus;
	}

	public String getResyncStatus()
	{
		return resyncStatus;
	}
	
	public void setResyncStatus(String resyncStatus)
	{
		this.resyncStatus = resyncStatus;
	}

	public boolean isRestart()
	{
		return restart;
	}

	public void setRestart(boolean restart)
	{
		this.restart = restart;
	}
	
	public ReplicationMode getMode()
	{
		return mode;
	}
	
	/**
	 * The tracker receives the enum ordinal. Entering REPLAY sets the resume point to empty
	 * strings, so the next save stores no resume position.
	 */
	public void setMode(ReplicationMode modeToReplay)
	{
		this.mode = modeToReplay;
		if (progressTracker != null)
			progressTracker.setMode(mode.ordinal());

		if (modeToReplay == ReplicationMode.REPLAY)
		{
			lastReplicatedDir = "";
			lastReplicatedFile = "";
		}
	}
	
	public boolean isReadyToReplay()
	{
		// True when replication is disabled, or when the mode is RESYNC and the resync has not
		// completed.
		return !replicationEnabled || (mode == ReplicationMode.RESYNC && !resyncComplete);
	}
	
	public boolean isResync()
	{
		return mode == ReplicationMode.RESYNC;
	}

	public boolean isReplay()
	{
		return mode == ReplicationMode.REPLAY;
	}
	
	public boolean isSleep()
	{
		return mode == ReplicationMode.SLEEP;
	}

	public int getReplayLogSeq()
	{
		return replayLogSeq;
	}
	
	public void setReplayLogSeq(int seq)
	{
		this.replayLogSeq = seq;
	}

	public boolean isResyncComplete()
	{
		return resyncComplete;
	}
	
	public void setResyncComplete(boolean resynComplete)
	{
		this.resyncComplete = resynComplete;
	}	

	public Iterator openMoveFilesIterator(DbKey key)
	{
		synchronized (moveFilesLock)
		{
			// After shutdown this returns null instead of reopening the database, so callers must
			// handle null.
			if (!moveFilesClosed)
				return moveFilesDb().iterator(key);
			else
				return null;
		}
	}

	public void putMoveFile(DbKey key, DbValue value)
	{
		synchronized (moveFilesLock)
		{
			// Writes made after shutdown are dropped without notice.
			if (!moveFilesClosed)
				moveFilesDb().put(key, value);
		}
	}
	
	public void renameMoveFile(DbValue oldValue, DbValue newValue)
	{
		synchronized (moveFilesLock)
		{
			if (!moveFilesClosed)
				moveFilesDb().replace(oldValue, newValue);
		}
	}
	
	public boolean isReplicationEnabled()
	{
		return replicationEnabled;
	}

	public String getDataDir()
	{
		return this.dataDir;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}

	public ArrayList getExcludedFiles()
	{
		return this.excludedFiles;
	}
	
	public void setLastTimestamp(long time) 
	{
		this.lastTimestamp = time;
		if (progressTracker != null)
			progressTracker.setStartTime(lastTimestamp);		
	}
	
	/**
	 * Rebuilds the replication state. Holding the coordinator's monitor, it stops the coordinator,
	 * disposes and reopens the move-files database if it had been opened, reopens the replay log
	 * and replaces the counter. It then marks the resync incomplete and resets mode, resume point
	 * and progress. Nothing is saved here, so the state file shows the reset only after the next
	 * saveConfig.
	 */
	public void reloadState() 
	{
		synchronized (replayCoordinator) 
		{
			replayCoordinator.stop();

			synchronized (moveFilesLock)
			{
				// close current move files database
				if (moveFilesDb != null)
				{
					try
					{
						// Failures here are printed and not thrown, so the rest of the reload
						// still runs.
						moveFilesDb.dispose();
						// reopen the move files database
						moveFilesDb = openMoveFilesDb(new File(replayDir));
						moveFilesClosed = false;
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			// reload the replay log database
			try
			{
				replayLog.close();
				replayLog = new ReplayLog(new File(replayDir), "replay-", ".log", new ReplayLogEntry());
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}

			FileUtil.prepareDirectory(getReplayDir());
			FileUtil.prepareDirectory(getSnapshotDir());

			replayCounter = new ReplayCounter();

			if (GDriveReplayActions.debug) 
			{
				String tag = Thread.currentThread().getName() + " [ReplicateConfig.load]";
				tag += "[Login = " + loginName + ", BSetID = " + backupSetId + "]";
				System.out.println(tag + DateUtil.getTimestamp(Locale.US) + " SnapshotDir = " + getReplayDir() + " replayDir = " + getSnapshotDir());
			}
		}
		
		resyncComplete = false;
		reset();
		resetProgress(true);
	}

	public String getDestId()
	{
		return this.destId;
	}
	
	public String getSourceDir()
	{
		return sourceDir;
	}

	public String getLoginName()
	{
		return loginName;
	}

	/**
	 * Example: "docs\\a.txt" with root "r" and login "u" becomes "r/user/u/docs/a.txt" for an
	 * ordinary destination and "u/docs/a.txt" for a replication server.
	 */
	public static String resolveFilePath(ReplicationConfig repCfg, String filePathToBackup)
	{
		String filePathToCloud = normalizeSlashes(filePathToBackup);
		if (repCfg.getDestination() instanceof ReplicationServerDest)
			filePathToCloud = repCfg.getLoginName() + "/" + filePathToCloud;
		else
			filePathToCloud = repCfg.getUserRootDir() + "/" + "user" + "/" + repCfg.getLoginName() + "/" + filePathToCloud;
		
		return filePathToCloud;
	}
	
	/**
	 * Convert \\ to / unless the path already contains a /
	 * @param path
	 * @return
	 */
	static String normalizeSlashes(String path)
	{
		// A path holding any "/" is kept unchanged, so a mixed path such as "a/b\\c" keeps its
		// backslash.
		path = path.contains("/")?path:path.replace("\\", "/");
		
		return path;
	}
	
	/**
	 * Prefix the path with the user root directory unless the destination is a replication server.
	 * @param config
	 * @param destPath
	 * @return
	 */
	public static String toDestPath(ReplicationConfig config, String destPath)
	{
		// Unlike resolveFilePath, this adds neither "user" nor the login name.
		if (config.getDestination() instanceof ReplicationServerDest)
			return destPath;
		else
			return config.getUserRootDir() + "/" + destPath;
	}

	public ProgressTracker getProgressTracker()
	{
		return this.progressTracker;
	}

	public String getUserRootDir()
	{
		return userRootDir;
	}

	public ArrayList getIncludedFiles() 
	{
		return includedFiles;
	}

	public ArrayList getSkippedFiles() 
	{
		return skippedFiles;
	}

	public CloudConfig getDestination()
	{
		return destination;
	}

	public ArrayList getPendingFileList()
	{
		return pendingFileList;
	}

	public String getSnapshotRoot()
	{
		return this.snapshotRoot;
	}

	public File getCloudCacheDir()
	{
		return cloudCacheDir;
	}
}
