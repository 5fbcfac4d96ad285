/*
 * Per-backup-set replication state and settings: replay and snapshot dirs, resume position, mode,
 * progress counters and a temp database of moved paths keyed by timestamp. One destination cloud
 * manager is shared by every config through static reference counting, while RPS storage gets a
 * private manager on each call. Each getCloudManagerDest must be matched by one
 * freeCloudManagerDest. Progress setters forward values to an optional listener. saveConfig
 * persists the resume position and mode as JSON, and reload reopens the temp table and replay log
 * before resetting state and progress.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.TimeUtil;

import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class ReplicateConfig implements ReplicateSettings {
    // the destination cloud manager is shared and reference counted across all configs
    private static final    Object          destLock               = new Object();
    /**
     * Guarded by destLock. It counts holders of the shared manager not yet matched by
     * freeCloudManagerDest; an RPS manager is private to its caller and not counted.
     */
    private static volatile int             destRefCount           = 0;
    /**
     * Set whenever a non-RPS manager is built; after the last free shuts it down the field still
     * points at it, until the next acquire from count zero replaces it.
     */
    private static volatile CloudManager    cloudManagerDest        = null;

    private  BackupConfig			        config;
    private  BackupSet2						backupSet;
    private  String                         replayDir;
    private  String                         snapshotDir;
    private  String                         login;
    private  String                         backupRoot;
    private  String                         tempDir;
    private  File                           cacheDir;
    private  ReplayStats                    replayStats;
    private  ReplayLog                      replayLog;
    private  Database                       tempDb;
    private  volatile TempTable             tempTable;
    /**
     * Guards tempDb, tempTable and tempTableClosed in closeTempTable, addMovedPath, getMovedPaths
     * and reload; openTempTable runs under it through reload.
     */
    private  Object                         tempTableLock;
    /**
     * Once true, addMovedPath ignores new moves and getMovedPaths throws, until reload reopens the
     * table.
     */
    private  boolean                        tempTableClosed;

    /**
     * Position currently being replicated; setLastReplicated(null, null) promotes it to the last
     * replicated pair.
     */
    private  String                         sourceDir;
    private  String                         sourceFile;
    /**
     * Per-file progress; uploadedBytes and totalBytes below are the overall counters, and only
     * those survive resetProgress(false).
     */
    private  long                           fileBytesDone;
    private  long                           fileBytesTotal;
    private  long                           lastSyncTime;
    private  boolean                        replayPending;
    private  boolean                        flagged;
    private  String                         lastProcessedPath;
    private  String                         lastToPath;
    private  String                         backupSetId;
    private  String                         destId;
    private  long                           uploadedBytes;
    private  long                           totalBytes;
    private  volatile boolean               dirty;
    private  volatile boolean               ready;
    private  CloudConfig                    cloudConfig;
    private  volatile ReplayMode            mode;
    /**
     * Set to -1 by resetState and written to the config file as seq.
     */
    private  int                            replaySeq;
    private  String                         destGroupName;
    private  ArrayList                      excludedPaths;
    private  ReplicateListener              progressListener;
    private  File                           configFile;
    /**
     * Set by closeTempTable and written to the config file as clean-shutdown.
     */
    private  boolean                        cleanShutdown;

    // last replicated dir and file name, saved to the config file
    private  String                         lastReplicatedParent;
    private  String                         lastReplicatedFile;

    private  String                         userRootDir;
    private  ArrayList                      pendingMoves;
    private  ArrayList                      pendingDeletes;

    private  CloudStorage                   cloudStorage;
    private  ArrayList                      retainedFiles;
    private  String                         rootName;

    private void openTempTable() {
    	// Opens the temp database file in the replay dir and its table of MovedPaths rows; reload
    	// calls it after closing the previous database.
    	File file = new File(replayDir, "moveFilessqlite.tmp");
        tempDb = DatabaseFactory.open(file);
        tempTable = tempDb.openTable(MovedPaths.class, 0);
    }

    public void saveConfig() {
        // Without a replay dir nothing is written.
        if (replayDir == null) {
            return;
        }

        try {
            JSONObject jsonConfig = new JSONObject();
            // Nulls are written as empty strings, so on disk a cleared position looks the same as
            // the empty strings set by setMode(REPLAY).
            if (lastReplicatedParent == null) {
                jsonConfig.put("dir", "");
            } else {
                jsonConfig.put("dir", lastReplicatedParent);
            }

            if (lastReplicatedFile == null) {
                jsonConfig.put("file", "");
            } else {
                jsonConfig.put("file", lastReplicatedFile);
            }

            // A null mode throws here and is logged by the outer catch like any write failure.
            jsonConfig.put("mode", mode.toString());
            jsonConfig.put("seq", replaySeq);
            jsonConfig.put("clean-shutdown", cleanShutdown);

            File dir = new File(replayDir);
            if (!FileUtil.exists(dir)) {
                FileUtil.mkdirs(dir);
            }

            // The writer is closed in the finally even when the write throws; the exception still
            // reaches the outer catch.
            FileWriter writer = null;
            try {
                writer = new FileWriter(configFile);
                jsonConfig.write(writer);

            } finally {
                if(writer != null) {
                    writer.close();
                }

                if(DEBUG) {
                    String logMsg = Thread.currentThread().getName() + " [ReplicationConfig.save]";
                    logMsg += "[Login = " + getLogin() + ", BSetID = " + getBackupSetId() + ", DestID = " + getDestId() + "] ";
                    System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) +
                                       " Last Replicated Parent = " + (lastReplicatedParent == null ? " null" : lastReplicatedParent) +
                                       " Last Replicated File = " + (lastReplicatedFile == null ? " null" : lastReplicatedFile) +
                                       " Replayed Log Seq = " + replaySeq);
                }
            }
        } catch(Exception e) {
            // Errors are logged, not thrown, so callers cannot tell whether the file was saved.
            this.getBackupSet().getLogger().error("Failed to save config file " + configFile.getAbsolutePath() + ", " + e.getMessage());
        }
    }

    public void closeTempTable() throws SQLException {
        // The flag makes repeated calls close the database only once.
        synchronized(tempTableLock) {
            if (tempDb != null && !tempTableClosed) {
                tempDb.close();
                tempTableClosed = true;
            }
        }

        // Marked and saved even when the table was already closed or was never opened.
        cleanShutdown = true;
        saveConfig();
    }

    public void suspend() throws ReplicateException {
        backupSet.suspend();
    }

    public void resume() {
    	backupSet.resume();
    }

    public int getStatsCount() {
        return replayStats.getCount();
    }

    public ReplayLog getReplayLog() {
        return replayLog;
    }

    public String getSnapshotDir() {
        return snapshotDir;
    }

    public String getReplayDir() {
        return replayDir;
    }

    public String getBackupRoot() {
        return backupRoot;
    }

    public BackupSet2 getBackupSet() {
        return backupSet;
    }

    public BackupConfig getConfig() {
        return config;
    }

    public CloudManager getCloudManagerDest() throws CloudManagerException {
        // Decided from this config's storage, whereas freeCloudManagerDest decides from the
        // manager's class.
        boolean bRpsDest = cloudStorage instanceof RpsStorage;
        String logMsg = "[" + Thread.currentThread().getName() + "][ReplicateConfig.getCloudManagerDest]";
        logMsg += "[Login: " + getLogin() + ", BSetID: " + getBackupSetId() + ", DestID: " + getDestId() + "]";
        CloudManager cm = null;

        synchronized(destLock) {
            if (DEBUG) {
                System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) + " bRpsDest: " + bRpsDest + ", iDestCloudManagerRefCount: " + destRefCount);
            }

            // RPS storage always gets a fresh manager. Other storage builds one only for the first
            // holder and shares it after that. An RPS manager is kept private to its caller.
            if (bRpsDest || destRefCount == 0) {
            	ReplicateListener rl = this.getProgressListener();
                File cache = this.getCacheDir();

                cm = CloudManager.create(this.getCloudStorage(), cache, this.getBackupSet().getLogger(), this.getBackupSet().getExecutor(), cloudConfig, rl);
                if (!bRpsDest) {
                    cloudManagerDest = cm;
                }
            }

            // Only holders of the shared manager are counted, as in freeCloudManagerDest.
            if (!bRpsDest) {
                // Example: the first config acquires at count 0, builds and stores a manager, and
                // the count becomes 1; a second config reuses it and the count becomes 2.
                destRefCount++;
            }

            if (DEBUG) {
                System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) + (destRefCount == 1 ? " [New]" : " [Exist]") + " Updated iDestCloudManagerRefCount++: " + destRefCount);
            }

            if (!bRpsDest) {
                // Hands back the stored manager, which while the count is above zero is the one
                // built by the first holder.
                cm = cloudManagerDest;
            }
        }

        return cm;
    }

    public void freeCloudManagerDest(CloudManager cm) {
        // A null manager is ignored and the count stays unchanged.
        if (cm == null) {
            return;
        }

        String logMsg;
        String threadName = Thread.currentThread().getName();
        boolean bRpsDest = cm instanceof RpsCloudManager;
        synchronized(destLock) {
            logMsg = "[" + threadName + "][ReplicateConfig.freeCloudManagerDest]";
            logMsg += "[Login: " + getLogin() + ", BSetID: " + getBackupSetId() + ", DestID: " + getDestId() + "]";
            if (DEBUG) {
                System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) + " iDestCloudManagerRefCount: " + destRefCount +
                                   ", RPS accinfDest: " + (cloudStorage instanceof RpsStorage));
                new Exception().printStackTrace();
            }

            if (!bRpsDest) {
                destRefCount--;
            }

            if (DEBUG) {
                System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) + " Updated iDestCloudManagerRefCount--: " + destRefCount +
                                   ", bRpsDest: " + bRpsDest + ", shutdown: " + (bRpsDest || destRefCount == 0));
                new Exception().printStackTrace();
            }

            // Continuing the example: the first free leaves the count at 1 and keeps the manager
            // running; the second reaches 0 and shuts it down. An RPS manager is shut down on its
            // single free.
            if (bRpsDest || destRefCount == 0) {
                if (DEBUG) {
                    System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) + " Start to shut down cloud manager");
                }

                cm.shutdown();
            }
        }
    }

    public void setLastReplicated(String dir, String file) {
        // Passing both null promotes the current source dir and file to the last replicated pair
        // before clearing them: after (a, b) then (null, null), the last replicated pair is a, b
        // and the source is null. Any other call only moves the source.
        if (dir == null && file == null) {
            this.lastReplicatedParent = this.sourceDir;
            this.lastReplicatedFile = this.sourceFile;
        }

        this.sourceDir = dir;
        this.sourceFile = file;
    }

    public void addUploadedBytes(long n) {
        // The listener receives the running total, not the increment; addFileBytes reports the
        // per-file total through the same callback.
        uploadedBytes += n;
        if (progressListener != null) {
            progressListener.onBytesDone(uploadedBytes);
        }
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long n) {
        totalBytes = n;
        if (progressListener != null) {
            progressListener.onBytesTotal(totalBytes);
        }
    }

    private void resetState() {
        // Clears the resume position, sets RESYNC and marks no log sequence as replayed with -1.
        lastProcessedPath = null;
        lastToPath = null;
        this.lastReplicatedParent = null;
        this.lastReplicatedFile = null;
        mode = ReplayMode.RESYNC;
        replaySeq = -1;
    }

    public void resetProgress(boolean force) {
        fileBytesTotal = 0;
        fileBytesDone = 0;
        replayPending = false;
        // Only force clears the overall counters; the listener is told to reset in either case.
        if (force) {
            uploadedBytes = 0;
            totalBytes = 0;
        }
        if (progressListener != null) {
            progressListener.onReset();
        }
    }

    public void setReplayPending(boolean yes) {
        replayPending = yes;
    }

    public void setFileBytesTotal(long value) {
        fileBytesTotal = value;
        if (progressListener != null) {
            progressListener.onBytesTotal(fileBytesTotal);
        }
    }

    public long getFileBytesTotal() {
        return fileBytesTotal;
    }

    public void addFileBytes(long count) {
        fileBytesDone += count;
        if (progressListener != null) {
            progressListener.onBytesDone(fileBytesDone);
        }
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public String getLastProcessedPath() {
        return lastProcessedPath;
    }

    public void setLastProcessedPath(String path) {
        lastProcessedPath = path;
    }

    public String getLastToPath() {
        return lastToPath;
    }

    public void setLastToPath(String path) {
        lastToPath = path;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flag) {
        flagged = flag;
    }

    public ReplayMode getMode() {
        return mode;
    }

    public void setMode(ReplayMode n) {
        mode = n;
        if (progressListener != null) {
            // The listener gets the ordinal: RESYNC 0, REPLAY 1, SLEEP 2.
            progressListener.onModeChanged(mode.ordinal());
        }
        // Entering REPLAY sets the last replicated pair to empty strings rather than null.
        if (mode == ReplayMode.REPLAY) {
            this.lastReplicatedParent = "";
            this.lastReplicatedFile = "";
        }
    }

    public boolean canReplay() {
        // && binds tighter than ||, so this is true whenever the config is not ready and otherwise
        // only in RESYNC with dirty false. Ready in REPLAY gives false; ready, RESYNC and dirty
        // also gives false.
        return !ready || mode == ReplayMode.RESYNC && !dirty;
    }

    public boolean isResync() {
        return mode == ReplayMode.RESYNC;
    }

    public boolean isReplay() {
        return mode == ReplayMode.REPLAY;
    }

    public boolean isSleep() {
        return mode == ReplayMode.SLEEP;
    }

    public int getReplaySeq() {
        return replaySeq;
    }

    public void setReplaySeq(int n) {
        replaySeq = n;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    public void addMovedPath(String sFromPath, String sToPath, long lLastModified) throws SQLException {
        MovedPaths movedFiles;
        // The trailing slash is removed and appended again, so a stored path ends in a slash
        // whether or not the input did.
        sFromPath = StringUtil.appendTrailing(StringUtil.removeTrailing(sFromPath, "/"), "/");
        sToPath = StringUtil.appendTrailing(StringUtil.removeTrailing(sToPath, "/"), "/");
        synchronized(tempTableLock) {
            // After close, moves are dropped without error, unlike getMovedPaths, which throws.
            if (!tempTableClosed) {
                // The probe carries only the timestamp, which is all that MovedPaths ordering
                // compares, so the lookup matches the row for that time.
                movedFiles = (MovedPaths) tempTable.find(new MovedPaths(lLastModified));
                if(DEBUG) {
                    String logMsg = Thread.currentThread().getName() + " [ReplicateConfig.addMovedPath]";
                    logMsg += "[Login = " + getLogin() + ", BSetID = " + getBackupSetId() + ", DestID = " + getDestId() + "] ";
                    System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) +
                                       " movedFiles = " + (movedFiles == null ? " null" : movedFiles.toString()) +
                                       " sFromPath = " + sFromPath +
                                       " sToPath = " + sToPath +
                                       " lLastModified = " + lLastModified);
                }

                // from and to paths are stored joined by "///"
                String path = sFromPath + "///" + sToPath;
                // For x and y the stored entry is x////y/: x/, then the separator, then y/.
                if (movedFiles == null) {
                    movedFiles = new MovedPaths(lLastModified, path);
                    tempTable.insert(movedFiles);
                } else {
                    // Appends to the found row's live list and writes the row back, so every move
                    // sharing a timestamp lives in one row.
                    movedFiles.getPaths().add(path);
                    tempTable.update(movedFiles, movedFiles);
                }
            }
        }
    }

    public MovedPaths getMovedPaths(long lLastModified) throws ReplicateException, NonFatalExpt {
        synchronized(tempTableLock) {
            if (tempTableClosed) {
                // A closed table is reported as non-fatal, while a database error becomes a
                // ReplicateException.
                throw new NonFatalExpt("Temp Table is already closed");
            }

            try {
                return (MovedPaths) tempTable.find(new MovedPaths(lLastModified));
            } catch (SQLException e) {
                throw new ReplicateException("Error reading Temp Table, " + e.getMessage());
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public String getTempDir() {
        return tempDir;
    }

    public String getBackupSetId() {
        return backupSetId;
    }

    public ArrayList getExcludedPaths() {
        return excludedPaths;
    }

    public void setLastSyncTime(long time) {
        lastSyncTime = time;
        if (progressListener != null) {
            progressListener.onLastSyncTime(lastSyncTime);
        }
    }

    public void reload() {
        // Locks the backup set first and then the temp table lock; keep that order in any code
        // that takes both.
        synchronized(backupSet) {
        	backupSet.reload();
            synchronized(tempTableLock) {
                // Reopens only a database that was open before; an error in close or reopen is
                // printed, the closed flag is left as it was, and reload carries on.
                if (tempDb != null) {
                    try {
                        tempDb.close();
                        openTempTable();
                        tempTableClosed = false;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // The old replay log is closed before a new one is created over the same dir; if
                // either step throws, the error is printed and the old reference is kept.
                replayLog.close();
                replayLog = new ReplayLog(new File(replayDir), "replay-", ".log", new LogFormatter());
            } catch (Exception e) {
                e.printStackTrace();
            }

            FileUtil.prepareDir(getReplayDir());
            FileUtil.prepareDir(getSnapshotDir());
            replayStats = new ReplayStats();
            if (DEBUG) {
                String logMsg = Thread.currentThread().getName() + " [ReplicateConfig.load]";
                logMsg += "[Login = " + login + ", BSetID = " + backupSetId + "]";
                System.out.println(logMsg + TimeUtil.getTimestamp(Locale.US) + " SnapshotDir = " + getReplayDir() + " replayDir = " + getSnapshotDir());
            }
        }

        // Runs outside the locks and clears dirty, the resume position and mode, and all progress
        // counters including the overall ones.
        dirty = false;
        resetState();
        resetProgress(true);
    }

    public ReplicateListener getProgressListener() {
        return progressListener;
    }

    public String getUserRootDir() {
        return userRootDir;
    }

    public ArrayList getPendingMoves() {
        return pendingMoves;
    }

    public ArrayList getPendingDeletes() {
        return pendingDeletes;
    }

    public CloudStorage getCloudStorage() {
        return cloudStorage;
    }

    public ArrayList getRetainedFiles() {
        return retainedFiles;
    }

    public String getRootName() {
        return rootName;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public String getDestGroupName() {
        return destGroupName;
    }

    public String getDestId() {
        return destId;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Builds the storage path of a logical path: under the login for RPS storage,
     * otherwise under the user directory of the user root dir.
     */
    public static String buildPath(ReplicateConfig config, String logicalPath) {
        // normalizePath swaps backslashes only in a path with no slash: docs\x becomes docs/x, but
        // a/b\c is kept. With root /r and login u, non-RPS storage then gives /r/user/u/docs/x.
        String newPath = normalizePath(logicalPath);

        if (config.getCloudStorage() instanceof RpsStorage) {
            return config.getLogin() + "/" + newPath;
        } else {
        	return config.getUserRootDir() + "/" + "user" + "/" + config.getLogin() + "/" + newPath;
        }
    }
    
    static String normalizePath(String path) {
        String newPath;
        // A path that already contains a slash is returned as is, even if it also holds
        // backslashes.
        boolean isOldPath = path.contains("/");
        if(isOldPath) {
            newPath = path;
        } else {
            newPath = path.replace("\\", "/");
        }
        return newPath;
    }
        
    public static String buildDestPath(ReplicateConfig config, String logicalPath) {
        // Unlike buildPath, there is no normalization and no login or user segment, and RPS paths
        // pass through unchanged.
        if (config.getCloudStorage() instanceof RpsStorage) {
            return logicalPath;
        } else {
        	return config.getUserRootDir() + "/" + logicalPath;
        }
    }
}
