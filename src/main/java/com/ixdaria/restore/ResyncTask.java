/*
 * Re-synchronizes a backup set's source files with a replication destination. It walks the sorted
 * source and destination listings side by side and writes journal records for entries to add or
 * remove, instead of copying files itself. run() drives syncFile once per configured backup path.
 * replicateUserFiles and replicateSystemFiles drive it for user-home entries and the system
 * directory. resyncConfFiles zips configuration directories and uploads them through
 * FileReplicator workers. Each pass runs an EventSender on a daemon thread, failures reported
 * through setError are rethrown on the calling thread at checkpoints, and stop() sets a flag every
 * loop polls, then drains the worker pool.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.Stoppable;
import com.ixdaria.afc.util.TimeUtil;
import com.ixdaria.afc.util.WorkerPool;
import com.ixdaria.afc.util.ZipUtil;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Implements ReplicationErrorHandler so that worker and sender threads can hand failures back
 * through setError; the task passes itself wherever an error handler is expected.
 */
public class ResyncTask implements Stoppable, ReplicationErrorHandler, ReplicationTask
{
    /**
     * Job settings plus shared mutable progress state (current path, idle flag, mode, pending
     * size, temporary date mask) that this task updates as it walks.
     */
    ReplicationConfig config;

    /**
     * Source used for local listings and for opening files when a checksum is computed; run()
     * re-reads it from config before each run.
     */
    LocalSourceManager reader;

    /**
     * Destination that listings, existence checks, mkdir and direct deletes go to; it can be
     * swapped through setDestination between passes.
     */
    CloudManager destination;

    /**
     * Woken by stop() so that anything waiting on it is released when the task is stopped.
     */
    Idle idle = new Idle();

    /**
     * Static, so one counter is shared by every ResyncTask in the JVM; incrementAndGet gives each
     * journal record a distinct, increasing id across concurrent tasks.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();

    /**
     * Volatile because stop() may run on another thread while the walk loops poll this flag.
     */
    volatile boolean stopped;
    
    /**
     * Time in milliseconds of the last progress report; starting at zero makes the first
     * logSendProgress call report at once.
     */
    private long lastLogTime = 0L;

    /**
     * This variable is used to pass error from the I/O thread to the main thread.
     */
    volatile Throwable error;

    /**
     * Pool that runs the conf-file FileReplicator uploads and remove tasks; stop() shuts it down
     * and waits for what is still running.
     */
    final WorkerPool replicatorGroup = new WorkerPool(4);

    /**
     * Receives the 'n' (new) and 'r' (remove) records produced by the walk; nothing is transferred
     * directly by syncFile.
     */
    ReplicationJournal journal;

    /**
     * Copied from config at construction and used in log headers and journal records; later
     * changes to the config's login name are not picked up here.
     */
    String loginName;

    /**
     * Copied from config at construction, like loginName, for log headers and journal records.
     */
    String backupSetId;

    /**
     * Caches the reader, journal, login name and backup set id from the config; the destination is
     * supplied separately so callers can choose the manager.
     */
    public ResyncTask(ReplicationConfig repCfg, CloudManager dest)
    {
        config = repCfg;
        destination = dest;
        reader = repCfg.getReader();
        journal = repCfg.getJournal();
        loginName = repCfg.getLoginName();
        backupSetId = repCfg.getBackupSetId();
    }

    /**
     * Order matters: the flag is set first so walk loops exit, then the idle object is woken, then
     * the pool is shut down and drained so no FileReplicator outlives the stop.
     */
    @Override
    public void stop()
    {
        stopped = true;

        idle.wake();

        if (replicatorGroup != null)
        {
            // After shutdown, waitForAll blocks on the remaining workers, with this task passed as
            // the error handler.
            replicatorGroup.shutdown(true, false);
            try
            {
                replicatorGroup.waitForAll(this);
            }
            catch (InterruptedException e)
            {
                // An interrupt only ends the wait; it is reported to the console when debug output
                // is on and is otherwise dropped.
                if (ReplicationDebug.enabled)
                {
                    String tid = "[" + Thread.currentThread().getName() + "]";
                    String header = "[ResyncTask.interrupt][Login:" + loginName + "/BSetID:" + backupSetId + "/DestID:" + config.getDestId() + "]";
                    System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + ", Interrupted when waitiing for remaining FileReplicator to complete.");
                }
            }
        }
    }

    public ReplicationConfig getConfig()
    {
        return config;
    }

    /**
     * Replaces the manager used by later syncFile and replicateConfDir calls; a walk already in
     * progress keeps the manager it was given as destManager.
     */
    public void setDestination(CloudManager destination)
    {
        this.destination = destination;
    }

    /**
     * Called from other threads; the last writer wins, and the walk loops and run() rethrow
     * whatever is stored here on their own thread.
     */
    @Override
    public void setError(Throwable t)
    {
        error = t;
    }

    /**
     * Runs one resync of every backup path: it checks the enabled and stopped states, starts a
     * sender thread, walks each path with syncFile, then waits for the sender and rethrows any
     * stored error; any throwable marks the config failed and stops the task.
     */
    @Override
    public void run()
    {
        String tid = "[" + Thread.currentThread().getName() + "]";
        String header = "[ResyncTask.run][Login:" + loginName + "/BSetID:" + backupSetId + "/DestID:" + config.getDestId() + "]";

        if (ReplicationDebug.enabled)
            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " Start resync task");

        // Nothing is done unless a source is configured; the method then simply returns.
        if (config != null && config.getSource() != null)
        {
            if (ReplicationDebug.enabled)
                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + "repCfg.getLoginName: " + (loginName == null ? "" : loginName) + ", repCfg.getBackupSetId: " + (backupSetId == null ? "" : backupSetId) + ", repCfg.getDestId: " + (config.getDestId() == null ? "" : config.getDestId()));

            // Re-read so that a reader replaced in the config since construction is used, and so
            // that computeChecksum opens files through the same reader.
            reader = config.getReader();

            ReplicationLogger logger = reader.getLogger();

            try
            {
                // Marked busy before the stopped and enabled checks; the finally block below marks
                // it idle again once the path walk has started.
                config.setIdle(false);
                if (stopped)
                    return;

                if (!config.isEnabled())
                    return;

                // Cleared so that a failure left over from an earlier pass does not abort this
                // one.
                error = null;

                // The sender runs for the whole path walk on a daemon thread in the caller's
                // thread group, so it cannot keep the JVM alive; its name is the caller's name
                // plus " (Sender)".
                EventSender sender = new EventSender(this);

                // sender thread
                Thread senderThread = new Thread(Thread.currentThread().getThreadGroup(), sender, Thread.currentThread().getName() + " (Sender)");
                senderThread.setDaemon(true);
                senderThread.start();
                try
                {
                    // Mode is set before any path is walked so that the resync state is in place
                    // when journal records are written.
                    config.setMode(ReplicationMode.RESYNC);

                    for (String sPath : (ArrayList<String>) config.getBackupPaths())
                    {
                        // With backup set id "B1" and path "docs", the source name is "B1/docs";
                        // an empty path gives just "B1".
                        String sSrcName = buildTargetPath("/", sPath);

                        String sDestSeparator = destination.getSeparator();
                        String sDestName = buildTargetPath(sDestSeparator, sPath);
                        String sLoginName = config.getLoginName();
                        // For a ReplicationServerManager the target is login + sep + "B1" + sep +
                        // "docs"; any other manager gets rootDir + sep + "user" + sep + login +
                        // sep + "B1" + sep + "docs".
                        String dTargetDir = destination instanceof ReplicationServerManager ? sLoginName + sDestSeparator + sDestName :
                                config.getRootDir() + sDestSeparator + "user" + sDestSeparator + sLoginName + sDestSeparator + sDestName;
                        if (ReplicationDebug.enabled)
                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " sPath = " + sSrcName + ", sTargetDir = " + dTargetDir);

                        // Each path is walked with the destination assumed to exist, treated as V7
                        // backup files, and listed recursively.
                        syncFile(sSrcName, dTargetDir, reader, destination, true, true, true, new UserFileFilter());
                    }
                }
                finally
                {
                    // event thread to exit
                    config.setCurrentPath(null);
                    // Runs even when syncFile throws, so the current path is cleared, the config
                    // is marked idle and the sender is told to finish; without finish the join
                    // below could wait indefinitely.
                    config.setIdle(true);

                    sender.finish();
                }

                // Waits for the sender to drain before the error check, so failures it reports at
                // the end are still seen.
                senderThread.join();

                // A stored error counts only if the task was neither stopped nor disabled; a stop
                // or disable during the pass ends it quietly.
                if (!stopped && config.isEnabled())
                {
                    if (error != null)
                        throw error;
                }
            }
            catch (Throwable t)
            {
                // Any failure marks the config failed, logs it against the source's top directory
                // and backup set, then calls stop() to shut down the worker pool.
                t.printStackTrace();
                config.setFailed(true);

                // Record  the error based on toplevel dir.
                logger.error("[Resync] " + "Top dir:" + config.getSource().getTopDir().getPath() + ", backup set: " + config.getBackupSetId() + ", " + t.getMessage());

                stop();
            }
        }
    }

    /**
     * Resync configuration files in the configuration directories.
     */
    @SneakyThrows
    public void resyncConfFiles(ReplicationConfig repCfg)
    {
        // Save existing date mask in case of resuming the replication job from a customized start time.
        String sOldTempDateMask = repCfg.getTempDateMask();
        String sOldTempStartTime = repCfg.getTempStartTime();
        // The temporary date mask and start time are saved before and restored in finally, so the
        // resumed-job range stays as it was whatever happens. The loop stops early on stop or a
        // stored error, skips missing directories, and returns if the job is disabled. After the
        // loop it rethrows any stored error, then waits for the pool; @SneakyThrows lets it
        // rethrow checked throwables undeclared.
        try
        {
            error = null;

            // Perform conf files replication
            for (File file : (ArrayList<File>) repCfg.getConfDirs())
            {
                if (stopped)
                    break;

                // Check error
                if (error != null)
                    break;

                if (!file.exists())
                    continue;

                if (!repCfg.isEnabled())
                    return;

                replicateConfDir(repCfg, file, "conf");
            }

            // Check error
            if (error != null)
                throw error;

            // Sync
            try
            {
                // An interrupt here is ignored; the method then returns normally with the saved
                // date mask restored.
                replicatorGroup.waitForAll(this);
            }
            catch (InterruptedException e)
            {
                // do nothing
            }
        }
        catch (Throwable t)
        {
            // Stop other threads
            stop();

            // Re-throw the error
            throw t;
        }
        finally
        {
            repCfg.setTempDateMask(sOldTempDateMask);
            repCfg.setTempStartTime(sOldTempStartTime);
        }
    }

    /**
     * ZIP the file and send it to server.
     */
    private void replicateConfDir(ReplicationConfig repCfg, File file, String subDirName) throws CloudAccessException
    {
        // Returns without uploading when the job is disabled, both on entry and again after
        // zipping, since compression can take a while.
        if (!repCfg.isEnabled())
            return;

        // The destination conf directory for the given sub-directory name is created first, so the
        // upload below has a parent to write into.
        String destDir = ReplicationConfig.getConfDestPath(repCfg, subDirName);
        if (!destination.exists(destDir))
        {
            destination.mkdir(destDir);
        }

        if (FileUtil.exists(file))
        {
            // create a zip file
            File zippedFile = new File(repCfg.getReader().getTempDir(), file.getName() + System.currentTimeMillis() + ".zip");
            try
            {
                // ZIP the file
                try
                {
                    // Entries named ConfFiles.EXCLUDED_NAME are left out of the archive.
                    ArrayList sExcludeList = new ArrayList();
                    sExcludeList.add(ConfFiles.EXCLUDED_NAME);
                    ZipUtil.zip(file, zippedFile, "", false, null, sExcludeList);
                }
                catch (Exception e)
                {
                    // A compression failure is logged as a warning and this directory is skipped;
                    // it does not fail the whole conf resync.
                    repCfg.getReader().getLogger().warn("Failed to compress conf directory, " +
                            e.getMessage());
                    return;
                }

                if (!repCfg.isEnabled())
                    return;

                // On the destination the archive is stored as the directory name plus ".zip",
                // without the timestamp used for the temp file.
                String destName = file.getName() + ".zip";
                // An existing archive of the same name is removed before the new one is uploaded,
                // both through a queued RemoveTask and through a direct delete.
                if (destination.exists(destDir, destName))
                {
                    replicatorGroup.submit(new RemoveTask(destDir, destName));
                    destination.delete(destDir, destName);
                }

                // The archive size is counted as pending when pending size is tracked, otherwise
                // as transfer size when that is tracked, and not at all when neither is tracked.
                if (repCfg.isPendingSizeTracked())
                    repCfg.addPendingSize(zippedFile.length());
                else if (repCfg.isTransferSizeTracked())
                    repCfg.addTransferSize(zippedFile.length());

                FileReplicator fr = new FileReplicator(destDir, destName, "", zippedFile.getName(), repCfg.getReader(), repCfg,
                        destination, this, false, true);
                fr.setSourcePath(zippedFile.getPath());
                // The worker name combines the backup set id and the destination path, which
                // identifies the upload in thread listings.
                replicatorGroup.start(fr, "[ResyncTask]" + repCfg.getBackupSetId() + "-" + destDir + destination.getSeparator() + destName);
                // The finally block deletes the temporary zip, so the upload is awaited here
                // first.
                replicatorGroup.await(fr);
            }
            finally
            {
                // Runs on every path out of the try, including compression failure and a disabled
                // job, so temp zips do not pile up in the reader's temp directory.
                FileUtil.delete(zippedFile);
            }
        }
    }

    /**
     * Walks each configured user file name under the user's home directory with replicateUserFile.
     * It does not throw checked exceptions, so rethrowing the caught throwable compiles without a
     * throws clause, because the try body declares none.
     */
    public void replicateUserFiles(ReplicationConfig repCfg)
    {
        // Save existing date mask in case of resuming the replication job from a customized start time.
        String sOldTempDateMask = repCfg.getTempDateMask();
        String sOldTempStartTime = repCfg.getTempStartTime();

        // A CloudDestination currently set on the config is deactivated before the walk starts.
        ReplicationDestination oldDestination = repCfg.getDestination();
        try
        {
            if (oldDestination instanceof CloudDestination)
                ((CloudDestination) oldDestination).setActive(false);

            // Perform user files replication
            for (String sSrcName : (ArrayList<String>) repCfg.getUserFileNames())
            {
                if (stopped)
                    return;

                // While the job is disabled, only an empty name still goes through; any other name
                // ends the loop.
                if (!repCfg.isEnabled() && !"".equals(sSrcName))
                    return;

                // User entries keep their name on the destination, are treated as V7 backup files,
                // and have their destination parent resolved through getDestPath, because
                // bDestExists is false.
                String sDestName = sSrcName;
                boolean bIsV7BackupFile = true;
                boolean bDestExists = false;

                replicateUserFile(repCfg, sSrcName, sDestName, bDestExists, bIsV7BackupFile, new UserFileFilter());
            }
        }
        catch (Throwable t)
        {
            // Stop other threads
            stop();

            // Re-throw the exception
            throw t;
        }
        finally
        {
            repCfg.setTempDateMask(sOldTempDateMask);
            repCfg.setTempStartTime(sOldTempStartTime);
        }
    }

    /**
     * Resyncs the system directory to a destination folder named "system", with the same
     * save-and-restore of the temporary date mask as the other entry points.
     */
    public void replicateSystemFiles(ReplicationConfig repCfg)
    {
        // Save existing date mask in case of resuming the replication job from a customized start time.
        String sOldTempDateMask = repCfg.getTempDateMask();
        String sOldTempStartTime = repCfg.getTempStartTime();

        try
        {
            // The system directory is used as an absolute path because bDestExists is true, so
            // replicateUserFile does not prefix the user home.
            String sSrcName = repCfg.getSystemDir();
            String sDestName = "system";
            String sDestSysTempV6Name = "temp";
            String sTempDirPatternStr = ".*";
            // Not V7, so the walk skips a source "Snapshots" entry and journals with absolute
            // source parents and destination directories.
            boolean bIsV7BackupFile = false;
            boolean bDestExists = true;

            // The filter is built with the arguments true, false, "temp" and ".*" as shown.
            replicateUserFile(repCfg, sSrcName, sDestName, bDestExists, bIsV7BackupFile, new UserFileFilter(true, false, sDestSysTempV6Name, sTempDirPatternStr));
        }
        catch (Throwable t)
        {
            // Stop other threads
            stop();

            // Re-throw the exception
            throw t;
        }
        finally
        {
            repCfg.setTempDateMask(sOldTempDateMask);
            repCfg.setTempStartTime(sOldTempStartTime);
        }
    }

    /**
     * Walks one user entry or the system directory. It resolves the source and destination paths,
     * returns quietly if the source is missing, runs a sender thread for the walk, and rethrows
     * any stored error afterwards unless the task was stopped or disabled.
     */
    @SneakyThrows
    private void replicateUserFile(ReplicationConfig repCfg, String sSrcName, String sDestName, boolean bDestExists, boolean bIsV7BackupFile, UserFileFilter userFileFilter)
    {
        // A disabled job still lets an empty source and destination name through; any other name
        // returns here.
        if (!repCfg.isEnabled() && !"".equals(sSrcName) && !"".equals(sDestName))
            return;

        if (stopped)
            return;

        String tid = "[" + Thread.currentThread().getName() + "]";
        String header = "[ResyncTask.replicateUserFile][Login:" + repCfg.getLoginName() + "/BSetID:" + repCfg.getBackupSetId() + "/DestID:" + repCfg.getDestId() + "]";

        String sDestParentName = "";
        // With bDestExists, a ReplicationServerManager takes the name as-is, and other managers
        // get rootDir + "/" + name, for example "root/system". Otherwise the path comes from
        // getDestPath.
        if (bDestExists)
        {
            if (destination instanceof ReplicationServerManager)
                sDestParentName = sDestName;
            else
                sDestParentName = repCfg.getRootDir() + "/" + sDestName;
        }
        else
        {
            sDestParentName = ReplicationConfig.getDestPath(repCfg, sDestName);
        }

        // For example, user home "/home/u" and name "Documents" give "/home/u" + File.separator +
        // "Documents"; the system case uses the absolute path unchanged.
        String sSrcName2 = bDestExists ? sSrcName : repCfg.getUserHome() + File.separator + sSrcName;
        if (!FileUtil.exists(new File(sSrcName2)))
        {
            return;
        }

        // Throttled, so at most one progress report goes out per 30 seconds however many entries
        // are walked.
        logSendProgress(sSrcName2);

        EventSender sender = new EventSender(this);
        Thread senderThread = new Thread(Thread.currentThread().getThreadGroup(), sender, Thread.currentThread()
                .getName()
                + " (Sender)");
        senderThread.setDaemon(true);
        senderThread.start();
        try
        {
            // The walk is rooted at the entry's parent so that syncFile can handle the entry
            // itself as the first path segment.
            String sSrcLocation = FileUtil.getParent(sSrcName2);
            String sSrcName3 = FileUtil.getName(sSrcName2);

            if (ReplicationDebug.enabled)
                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + sSrcLocation + " sSrcName " + sSrcName3 + " sDestParentName " + sDestParentName);

            // A fresh SourceManager is built over the parent location with a one-worker pool and
            // the source's progress reporter; the listing is non-recursive, and syncFile recurses
            // into directories itself.
            syncFile(sSrcName3,
                    sDestParentName,
                    new SourceManager(new FileLocation("", sSrcLocation),
                            repCfg.getSourceSettings(),
                            new WorkerPool(1), repCfg.getSource().getProgressReporter()),
                    destination, true, bIsV7BackupFile, false, userFileFilter);
        }
        finally
        {
            // thread to exit
            repCfg.setCurrentPath(null);

            // The current path is cleared and the sender told to finish even on failure, so the
            // join below returns.
            sender.finish();
        }

        senderThread.join();

        // Errors are not rethrown after a stop or disable, mirroring run().
        if (!stopped && repCfg.isEnabled())
        {
            // Check error
            if (error != null)
                throw error;
        }
    }

    /**
     * Uses the config source's progress reporter whatever SourceManager the walk is using. For
     * example, last report at 100000 ms: a call at 125000 is skipped (25000 is not above 30000),
     * and one at 131000 reports and resets the time.
     */
    private void logSendProgress(String filePath)
    {
        if (System.currentTimeMillis() - lastLogTime > 30000L)
        {
            // Send progress to base at most once every 30 seconds.
            config.getSource().getProgressReporter().reportProgress(filePath);

            lastLogTime = System.currentTimeMillis();
        }
    }

    /**
     * Prefixes the backup set id with the given separator; an empty source name yields only the
     * id.
     */
    private String buildTargetPath(String cSeparator, String sSrcName)
    {
        String sDestName = "";
        if (sSrcName.length() > 0)
            sDestName = config.getBackupSetId() + cSeparator + sSrcName;
        else
            sDestName = config.getBackupSetId();
        return sDestName;
    }

    /**
     * Returns null when there is no iterator or it is exhausted; the merge loop in syncFile treats
     * null as the end of that side's listing.
     */
    public static FileEntry2 nextEntry(ObjectIterator itr)
    {
        return itr != null && itr.hasNext() ? (FileEntry2) itr.next() : null;
    }

    /**
     *
     * @param sFullPath full path
     * @param sFileRelativePath relative name to source path
     * @param sName filename
     * @param bIsFolder whether the entry is a directory
     * @param filter filter
     * @return true if the entry should be skipped
     */
    private boolean shouldSkip(String sFullPath, String sFileRelativePath, String sName, boolean bIsFolder, UserFileFilter filter)
    {
        // Step one: the user home plus the relative path, with '/' turned into the platform
        // separator, is compared with the configured excluded path; an exact match is skipped.
        if ((config.getUserHome() + File.separator + sFullPath).replace("/", File.separator).equals(config.getExcludedPath()))
            return true;

        // Step two: entries the filter rejects are skipped before any date-range logic applies.
        if (!TransferSession.accept(sName, bIsFolder, filter))
            return true;

        // if no start/end file, no need to check the range
        if (config.getTempDateMask() == null || config.getTempStartTime() == null)
            return false;

        if (sFullPath.length() == 0)
            return false;

        // if folder, need to compare the full path. 
        // if file, need to compare the parent path of the file
        sFullPath = sFullPath.endsWith("/") ? sFullPath : sFullPath + "/";

        // Both the path and the date mask get a trailing '/', so "data" and "data/" compare the
        // same. A folder has a null relative path; a file passes its parent as the full path and
        // its own name as the relative path.
        String sDatePath = config.getTempDateMask().endsWith("/") ? config.getTempDateMask() : config.getTempDateMask() + "/";

        // Check if folder path equals to Date path, need to compare the relative path
        if (sFullPath.equals(sDatePath))
        {
            // if folder and file are in the same path, need to compare the relative path
            if (sFileRelativePath == null)
                return false;
            // Inside the date directory, a file whose name sorts at or before the start time is
            // skipped. With mask "data" and start "m", file "k" is skipped and file "p" is kept;
            // folders there are always kept.
            return (sFileRelativePath.compareTo(config.getTempStartTime()) <= 0) ? true : false;
        }
        else if (sFileRelativePath == null && (sFullPath.startsWith(sDatePath) || sDatePath.startsWith(sFullPath)))
                return false;

        // Check full path with Date path
        String sDatePath2 = sDatePath + config.getTempStartTime() + "/";
        // A folder that is an ancestor or descendant of the date directory is kept before this
        // step. Otherwise the path compares against mask + start + "/": with mask "data" and start
        // "m", folder "abc/" sorts below "data/m/" and is skipped, while "other/" sorts above it
        // and is kept.
        return ((sFullPath + (sFileRelativePath == null ? "" : sFileRelativePath + "/")).compareTo(sDatePath2) <= 0) ? true : false;
    }

    /**
     * Sync the local files and remote files in a directory
     * @param sPath relative path to source path
     * @param dTargetDir Absolute full path
     * @param srcManager source cloud manager
     * @param destManager destination cloud manager
     * @param bDestExists flag Exists the directory
     * @param bIsV7BackupFile whether the source is V7 backup files
     * @param recursive whether the source listing is recursive
     * @param filter File filter
     */
    @SneakyThrows
    private void syncFile(String sPath, String dTargetDir, SourceManager srcManager, CloudManager destManager, boolean bDestExists, boolean bIsV7BackupFile, boolean recursive, UserFileFilter filter)
    {
        // Merges two listings that must be in the same String.compareTo order, the source
        // (nextFile) and the destination (nextDir), advancing whichever side holds the smaller
        // name. Names on only one side become add or remove journal records, equal directories
        // recurse, and equal files are compared by size, then optionally by CRC.
        String tid = "[" + Thread.currentThread().getName() + "]";
        String header = "[ResyncTask.syncFile][Login:" + config.getLoginName() + "/BSetID:" + config.getBackupSetId() + "/DestID:" + config.getDestId() + "]";
        if (ReplicationDebug.enabled)
            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " sPath = " + sPath + ", sTargetDir = " + dTargetDir + ", bDestExists = " + bDestExists);

        // Set current running path
        config.setCurrentPath(sPath);

        // Skip if empty user dir
        if ("".equals(sPath))
        {
            // An empty path stops the walk before any listing is made or any destination directory
            // is created.
            if (ReplicationDebug.enabled)
                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " Empty user dir " + sPath);
            return;
        }

        // Delete path if not exists in source, sync path(file) is path(dir) relative path to user root path(dir)
        if (sPath.length() > 0 && !srcManager.exists(sPath))
        {
            // A source path that no longer exists has its destination counterpart deleted directly
            // through destManager rather than journaled, and the walk of that path ends.
            if (destManager.exists(dTargetDir))
        	{
                // Delete files if destination has the same name directory in source
            	destManager.delete(dTargetDir);
        	}
            if (ReplicationDebug.enabled)
                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " Delete sTargetDir = " + dTargetDir + " not exists in src");
            return;
        }

        // Create the dir if not exists in destination
        if (!destManager.exists(dTargetDir))
        {
            // A missing destination directory is created before listing, so later records for its
            // children have a parent to land in.
            destManager.mkdir(dTargetDir);
            if (ReplicationDebug.enabled)
                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " mkdir sTargetDir = " + dTargetDir);
        }

        ObjectIterator nextFile;
        // A LocalSourceManager lists directly, honouring the recursive flag; any other source gets
        // a lister that is run to completion here before it is iterated.
        if (srcManager instanceof LocalSourceManager)
            // Create src dir listing (use as srcIter)
            nextFile = ((LocalSourceManager) srcManager).listFiles(sPath, false, false, recursive);
        else
        {
            // List the source dir with a directory lister
            DirectoryLister localFileLister = srcManager.createLister(srcManager, sPath, "", false, false, true);
            localFileLister.run();
            nextFile = localFileLister;
        }

        // Init a report of what files has been replicated.  Only usable in debug mode.
        Map report = null;
        // Report collection exists only in debug mode; it is otherwise null, and printReport
        // ignores null.
        if (ReplicationDebug.enabled)
        {
            report = new HashMap();
        }

        // Check files on source and destination side. Must be sorted files in the directory.
        try
        {
            // Destination dir listing (use as destIter) if exists in destination
            ObjectIterator nextDir = null;
            try
            {
                // The destination is listed only when it is known to exist. For a directory found
                // only on the source, recursion passes false, nextDir stays null, and every source
                // entry goes to the destination-exhausted branch.
                if (bDestExists)
                {
                    // An empty target directory falls back to the path derived from the config and
                    // the relative source path.
                    String sListDir = dTargetDir.length() == 0 ? ReplicationConfig.getDestPath(config, sPath) : dTargetDir;
                    if (ReplicationDebug.enabled)
                        System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " itrDest sListDir = " + sListDir);
                    // The destination listing is named "resync", and progress is reported with the
                    // directory being listed before the listing runs.
                    DirectoryLister destFileLister = destManager.createLister(destManager, sListDir, "resync", false, false, true);
                    // newly update the last updated directory to facilate
                    // the user aware of resync progress.
                    logSendProgress(sListDir);
                    destFileLister.run();
                    nextDir = destFileLister;
                }

                FileEntry2 nextFileEntry = nextEntry(nextFile);
                String sSrcNext = nextFileEntry == null ? null : nextFileEntry.getName();
                FileEntry2 nextDirEntry = nextEntry(nextDir);
                String sDestNext = nextDirEntry == null ? null : nextDirEntry.getName();

                // The loop runs while either side has entries and ends early on stop or
                // suspension; a suspended walk leaves the rest of this directory unvisited for
                // this pass.
                while ((sSrcNext != null || sDestNext != null) && !stopped && !config.isSuspended())
                {
                    if (stopped)
                    {
                        if (ReplicationDebug.enabled)
                        {
                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " break by interrupt");
                        }
                        break;
                    }

                    // An error stored by another thread aborts the walk; the finally blocks below
                    // still release both listings as it propagates.
                    if (error != null)
                    {
                        // There is error passed back from session
                        if (ReplicationDebug.enabled)
                        {
                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " send file error = " + error.getMessage());
                        }
                        throw error;
                    }

                    // Not check "Snapshots" for v7 file list, if not V7 backup files
                    if (bIsV7BackupFile == false && "Snapshots".equals(sSrcNext))
                    {
                        // Get next entry to skip this file
                        if (ReplicationDebug.enabled)
                        {
                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " !bIsV7BackupFile and src next = " + sSrcNext);
                        }

                        // Get next entry
                        nextFileEntry = nextEntry(nextFile);
                        // Outside V7 mode, a source entry named "Snapshots" is stepped over. If it
                        // was the last source entry, the loop ends here without visiting the
                        // remaining destination entries.
                        sSrcNext = nextFileEntry == null ? null : nextFileEntry.getName();
                        // Return if no file left in source
                        if (sSrcNext == null)
                        {
                            if (ReplicationDebug.enabled)
                            {
                                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " !bIsV7BackupFile and no file left in source");
                            }
                            break;
                        }
                    }

                    if (ReplicationDebug.enabled && sSrcNext != null && sDestNext != null)
                    {
                        System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " sSrcNext = " + sSrcNext + ", sDestNext = " + sDestNext
                                + " , sSrcNext.compareTo(sDestNext) = "
                                + sSrcNext.compareTo(sDestNext));
                    }

                    // Four cases follow: source exhausted, so the destination entry is extra;
                    // destination exhausted, so the source entry is new; source name smaller, so
                    // the source entry is new; source name larger, so the destination entry is
                    // extra. Equal names are compared in detail.
                    if (sSrcNext == null)
                    {
                        if (ReplicationDebug.enabled)
                        {
                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " No more child in source sDestNext = " + sDestNext + ", sSrcNext not exists");
                        }
                        
                        // Non-V7 records use logRemove with the absolute source parent and the
                        // destination directory; V7 records use logDelete with only the relative
                        // parent. Only the destination side advances.
                        String sSrcParent = srcManager.getTopDir().getPath() + File.separator + sPath;
                        
                        ReplicationLogger logger = srcManager.getLogger(); //source
                        if (bIsV7BackupFile == false)
                        {
                            // delete the extra folder or file
                            if (logger != null)
                                logger.info("Delete excessive file on replication. sSrcParent='"
                                        + sSrcParent + "'" + " sDestParent='" + dTargetDir + "'"
                                        + " sName='" + sDestNext + "' sMode=resync");
                            logRemove(sSrcParent, dTargetDir, sDestNext);
                        }
                        else
                        {
                            // delete the extra folder or file
                            if (logger != null)
                                logger.info("Delete excessive file on replication. sParent='" + sPath
                                        + "'" + " sName='" + sDestNext + "' sMode=resync");

                            logDelete(sPath, sDestNext);
                        }

                        // Get next entry
                        nextDirEntry = nextEntry(nextDir);
                        sDestNext = nextDirEntry == null ? null : nextDirEntry.getName();
                    }
                    else if (sDestNext == null)
                    {
                        // With the destination exhausted, every remaining source entry is new:
                        // directories are recursed into with bDestExists false, and files are
                        // journaled as additions.
                        if (ReplicationDebug.enabled)
                        {
                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " No more child in destination sSrcNext = " + sSrcNext + ", sDestNext not exists");
                        }

                        // Add new file since it is larger than the largest file in destination
                        boolean bSrcIsFolder = nextFileEntry.getType() == FileSystemObjectType.DIRECTORY;
                        // If it is directory, need to replicate all the files inside this directory
                        if (bSrcIsFolder)
                        {
                            // The relative path of the child directory, used both for the skip
                            // check and as the recursion's source path.
                            String sSrcCompareName = sPath.length() == 0 ? sSrcNext : sPath + "/" + sSrcNext;
                            if (!shouldSkip(sSrcCompareName, null, sSrcNext, bSrcIsFolder, filter))
                            {
                                // Recursively check dir in new level
                                syncFile(sSrcCompareName,
                                        sPath.length() == 0 ? sSrcNext : dTargetDir + destManager.getSeparator() + sSrcNext,
                                        srcManager,
                                        destManager,
                                        false,
                                        bIsV7BackupFile,
                                        recursive,
                                        filter);
                            }
                        }
                        else
                        {
                        	// If it is a file, replicate this file
                        	if (!shouldSkip(sPath, sSrcNext, sSrcNext, bSrcIsFolder, filter))
                        	{
                                // Non-V7 additions are journaled only if the file has been
                                // unchanged for a minute, using the absolute path under the source
                                // top directory; V7 additions are journaled unconditionally with
                                // the relative parent.
                                if (bIsV7BackupFile == false)
                                {
                                    // add new file
                                    logNewEntryIfStable(srcManager.getTopDir().getPath() + File.separator + sPath, dTargetDir, sSrcNext, nextFileEntry.getSize());
                                }
                                else
                                {
                                    // add new file
                                    logNewEntry(sPath, sSrcNext, nextFileEntry.getSize());
                                }
                        	}
                        }

                        // Get next entry
                        nextFileEntry = nextEntry(nextFile);
                        sSrcNext = nextFileEntry == null ? null : nextFileEntry.getName();
                    }
                    else if (sSrcNext.compareTo(sDestNext) < 0)
                    {
                        // Add a new file that not exists in destination
                        boolean bSrcIsFolder = nextFileEntry.getType() == FileSystemObjectType.DIRECTORY;
                        // If it is directory, need to replicate all the files inside this directory
                        if (bSrcIsFolder)
                        {// check if file path under the path same as user setup, if not, not replicate.
                            // The source name sorts first, so it has no destination counterpart.
                            // For example, source "a.txt" against destination "b.txt" adds a.txt
                            // and advances only the source, and b.txt is compared again next.
                            String sSrcCompareName = sPath.length() == 0 ? sSrcNext : sPath + "/" + sSrcNext;
                            if (!shouldSkip(sSrcCompareName, null, sSrcNext, bSrcIsFolder, filter))
                            {
                                // Recursively check dir in new level
                                syncFile(sSrcCompareName,
                                        sPath.length() == 0 ? sSrcNext : dTargetDir + destManager.getSeparator() + sSrcNext,
                                        srcManager,
                                        destManager,
                                        false,
                                        bIsV7BackupFile,
                                        recursive,
                                        filter);
                            }
                        }
                        else
                        {
                        	if (!shouldSkip(sPath, sSrcNext, sSrcNext, bSrcIsFolder, filter))
                        	{
                                // add new file
                                String sSrcParentDirRel = bIsV7BackupFile ? sPath : srcManager.getTopDir().getPath() + File.separator + sPath;

                                if (bIsV7BackupFile == false)
                                {
                                    // add new file
                                    logNewEntryIfStable(srcManager.getTopDir().getPath() + File.separator + sPath, dTargetDir, sSrcNext, nextFileEntry.getSize());
                                }
                                else
                                {
                                    // add new file
                                    logNewEntry(sPath, sSrcNext, nextFileEntry.getSize());
                                }

                                if (ReplicationDebug.enabled)
                                {
                                    recordFile(report, "1", sSrcParentDirRel + "/" + sSrcNext);
                                    System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " File replicated to RPS.  Path = " + sSrcParentDirRel + "/" + sSrcNext + " ,srcSize = " + nextFileEntry.getSize() + " ,srcLastModified = " + nextFileEntry.getLastModified());
                                }
                        	}
                        }

                        // Get next entry
                        nextFileEntry = nextEntry(nextFile);
                        sSrcNext = nextFileEntry == null ? null : nextFileEntry.getName();
                    }
                    else if (sSrcNext.compareTo(sDestNext) > 0)
                    {
                        // The destination name sorts first, so it has no source counterpart and is
                        // journaled for removal; only the destination side advances.
                        String sSrcParent = srcManager.getTopDir().getPath() + File.separator + sPath;
                        ReplicationLogger logger = srcManager.getLogger(); //source
                        if (bIsV7BackupFile == false)
                        {
                            // delete the extra folder or file
                            if (logger != null)
                                logger.info("Delete excessive file on replication. sSrcParent='"
                                        + sSrcParent + "'" + " sDestParent='" + dTargetDir + "'"
                                        + " sName='" + sDestNext + "' sMode=resync");
                            logRemove(sSrcParent, dTargetDir, sDestNext);
                        }
                        else
                        {
                            // delete the extra folder or file
                            if (logger != null)
                                logger.info("Delete excessive file on replication. sParent='" + sPath
                                        + "'" + " sName='" + sDestNext + "' sMode=resync");

                            logDelete(sPath, sDestNext);
                        }

                        // Get next entry
                        nextDirEntry = nextEntry(nextDir);
                        sDestNext = nextDirEntry == null ? null : nextDirEntry.getName();
                    }
                    else
                    {
                        // Equal names. A directory is recursed into with bDestExists true so its
                        // contents are merged too. A skipped entry advances both sides without
                        // touching the destination.
                        boolean bSrcIsFolder = nextFileEntry.getType() == FileSystemObjectType.DIRECTORY;
                        // If it is directory, need to replicate all the files inside this directory
                        if (bSrcIsFolder)
                        {// check if file path under the path same as user setup, if not, not replicate.
                            String sSrcCompareName = sPath.length() == 0 ? sSrcNext : sPath + "/" + sSrcNext;
                            if (shouldSkip(sSrcCompareName, null, sSrcNext, bSrcIsFolder, filter))
                            {
                                // Get next entry
                                nextFileEntry = nextEntry(nextFile);
                                sSrcNext = nextFileEntry == null ? null : nextFileEntry.getName();
                                nextDirEntry = nextEntry(nextDir);
                                sDestNext = nextDirEntry == null ? null : nextDirEntry.getName();
                                continue;
                            }

                            // Recursively check dir in new level
                            syncFile(sSrcCompareName,
                                    sPath.length() == 0 ? sDestNext : dTargetDir + destManager.getSeparator() + sDestNext,
                                    srcManager,
                                    destManager,
                                    true,
                                    bIsV7BackupFile,
                                    recursive,
                                    filter);
                        }
                        else
                        {
                        	if (shouldSkip(sPath, sSrcNext, sSrcNext, bSrcIsFolder, filter))
                        	{
                                // Get next entry
                                nextFileEntry = nextEntry(nextFile);
                                sSrcNext = nextFileEntry == null ? null : nextFileEntry.getName();
                                nextDirEntry = nextEntry(nextDir);
                                sDestNext = nextDirEntry == null ? null : nextDirEntry.getName();
                                continue;
                        	}
                            // add new file
                            if (ReplicationDebug.enabled)
                            {
                                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " (" + sPath + "/" + sSrcNext + ") faSrc.getSize() = " + nextFileEntry.getSize()
                                        + ", (" + dTargetDir + "/" + sDestNext + ") faDest.getSize() = " + nextDirEntry.getSize());
                            }
                            
                            ReplicationLogger logger = srcManager.getLogger();
                            
                            String sSrcParentDirRel = sPath;
                            // sSrcPath joins the relative parent and the name with the platform
                            // separator; it is used only for the debug report.
                            String sSrcParentDirAbs = bIsV7BackupFile ? sPath : srcManager.getTopDir().getPath() + File.separator + sPath;
                            String sSrcPath = sSrcParentDirRel + File.separator + sSrcNext;
                            // Different sizes always count as a change: the destination copy is
                            // journaled for removal, then the source is journaled as new. In
                            // non-V7 mode the addition still waits for the file to be stable.
                            if (nextFileEntry.getSize() != nextDirEntry.getSize())
                            {
                                if (ReplicationDebug.enabled)
                                {
                                    recordFile(report, "2", sSrcPath);
                                    System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " Replicate file because size mismatch.  Path = " + sSrcPath + " ,srcSize = " + nextFileEntry.getSize() + " ,destSize = " + nextDirEntry.getSize() + " ,srcLastModified = " + nextFileEntry.getLastModified() + " ,destLastModified = " + nextDirEntry.getLastModified());
                                }
                                if (bIsV7BackupFile == false)
                                {
                                    // delete the extra folder or file
                                    if (logger != null)
                                        logger.info("Delete size mismatch file on replication."
                                                + " sSrcParent='" + sSrcParentDirAbs + "'" + " sDestParent='" + dTargetDir + "'"
                                                + " sName='" + sDestNext + "' sMode=resync"
                                                + " lSrcFileSize=" + nextFileEntry.getSize()
                                                + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                + " lDestFileSize=" + nextDirEntry.getSize()
                                                + " lDestLastModified=" + nextDirEntry.getLastModified());
                                    // Delete file
                                    logRemove(sSrcParentDirAbs, dTargetDir, sDestNext);
                                    // add new file
                                    logNewEntryIfStable(sSrcParentDirAbs, dTargetDir, sSrcNext, nextFileEntry.getSize());
                                }
                                else
                                {
                                    // delete the extra folder or file
                                    if (logger != null)
                                        logger.info("Delete size mismatch file on replication."
                                                + " sParent='" + sPath + "'" + " sName='" + sDestNext + "' sMode=resync"
                                                + " lSrcFileSize=" + nextFileEntry.getSize()
                                                + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                + " lDestFileSize=" + nextDirEntry.getSize()
                                                + " lDestLastModified=" + nextDirEntry.getLastModified());

                                    // Delete file
                                    logDelete(sPath, sDestNext);
                                    // add new file
                                    logNewEntry(sPath, sSrcNext, nextFileEntry.getSize());
                                }
                            }
                            else
                            {
                                // With equal sizes, a CRC check happens only on a
                                // ReplicationServerManager with checksums enabled and differing
                                // modification times. Otherwise an equal-sized file is left as it
                                // is.
                                if (destManager instanceof ReplicationServerManager && ((ReplicationServerManager) destManager).isChecksumEnabled())
                                {
                                    // check the checksum when file size is same on both source and destination side
                                    if (nextFileEntry.getLastModified() != nextDirEntry.getLastModified())
                                    {
                                        String message = "Validate file checksum since source and destination file are of same size."
                                                + " sSrcParentRelativeDir='" + sSrcParentDirRel + "'"
                                                + " sDestParent='" + dTargetDir + "'"
                                                + " sName='" + sDestNext + "' sMode=resync"
                                                + " lSrcFileSize=" + nextFileEntry.getSize()
                                                + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                + " lDestFileSize=" + nextDirEntry.getSize()
                                                + " lDestLastModified=" + nextDirEntry.getLastModified();
                                        if (ReplicationDebug.enabled)
                                        {
                                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + message);
                                        }
                                        if (logger != null)
                                        {
                                            logger.info(message);
                                        }
                                        // A 64 KiB buffer is borrowed from the shared pool and
                                        // returned in finally, so a read failure during hashing
                                        // does not keep it out of the pool.
                                        byte[] buffer = com.ixdaria.afc.io.Buffers.pool.acquire(65536);
                                        long crc;
                                        try
                                        {
                                            crc = computeChecksum(sSrcParentDirRel, sSrcNext, buffer);
                                        }
                                        finally
                                        {
                                            com.ixdaria.afc.io.Buffers.pool.release(buffer);
                                        }

                                        // The destination is asked to verify the CRC of the
                                        // same-named file, given the source's modification time; a
                                        // match means no journal record.
                                        if (((ReplicationServerManager) destManager).verifyChecksum(dTargetDir + "/" + sDestNext, crc, nextFileEntry.getLastModified()))
                                        {// if the checksum is same, skip this file
                                            if (ReplicationDebug.enabled)
                                            {
                                                recordFile(report, "3", sSrcPath);
                                                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + "Skip replicate file because of same checksum."
                                                        + " sSrcParent='" + sSrcParentDirAbs + "'"
                                                        + " sDestParent='" + dTargetDir + "'"
                                                        + " sName='" + sDestNext + "' sMode=resync"
                                                        + " lSrcFileSize=" + nextFileEntry.getSize()
                                                        + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                        + " lDestFileSize=" + nextDirEntry.getSize()
                                                        + " lDestLastModified=" + nextDirEntry.getLastModified());
                                            }
                                        }
                                        else
                                        {
                                            // if CRC mismatch or destination has no crc, replicate file
                                            if (ReplicationDebug.enabled)
                                            {
                                                recordFile(report, "4", sSrcPath);
                                                System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + "Replicate file because last modified mismatch and checksum check failed."
                                                        + " sSrcParent='" + sSrcParentDirAbs + "'"
                                                        + " sDestParent='" + dTargetDir + "'"
                                                        + " sName='" + sDestNext + "' sMode=resync"
                                                        + " lSrcFileSize=" + nextFileEntry.getSize()
                                                        + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                        + " lDestFileSize=" + nextDirEntry.getSize()
                                                        + " lDestLastModified=" + nextDirEntry.getLastModified());
                                            }

                                            // A CRC mismatch is handled like a size mismatch:
                                            // remove the destination copy, then add the source,
                                            // split by V7 mode as before.
                                            if (bIsV7BackupFile == false)
                                            {
                                                // delete the extra folder or file
                                                if (logger != null)
                                                    logger.info("Delete checksum mismatch file on replication."
                                                            + " sSrcParent='" + sSrcParentDirAbs + "'" + " sDestParent='" + dTargetDir + "'"
                                                            + " sName='" + sDestNext + "' sMode=resync"
                                                            + " lSrcFileSize=" + nextFileEntry.getSize()
                                                            + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                            + " lDestFileSize=" + nextDirEntry.getSize()
                                                            + " lDestLastModified=" + nextDirEntry.getLastModified());

                                                // Delete file
                                                logRemove(sSrcParentDirAbs, dTargetDir, sDestNext);
                                                // add new file
                                                logNewEntryIfStable(sSrcParentDirAbs, dTargetDir, sSrcNext, nextFileEntry.getSize());
                                            }
                                            else
                                            {
                                                // delete the extra folder or file
                                                if (logger != null)
                                                    logger.info("Delete checksum mismatch file on replication."
                                                                    + " sParent='" + sPath + "'"
                                                                    + " sName='" + sDestNext + "' sMode=resync"
                                                                    + " lSrcFileSize=" + nextFileEntry.getSize()
                                                                    + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                                    + " lDestFileSize=" + nextDirEntry.getSize()
                                                                    + " lDestLastModified=" + nextDirEntry.getLastModified());

                                                // Delete file
                                                logDelete(sPath, sDestNext);
                                                // add new file
                                                logNewEntry(sPath, sSrcNext, nextFileEntry.getSize());
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Same size and same modification time: nothing is
                                        // journaled, and only the debug report notes the skip.
                                        if (ReplicationDebug.enabled)
                                        {
                                            recordFile(report, "5", sSrcPath);
                                            System.out.println(tid + header + TimeUtil.getTimestamp(Locale.US) + " Skip replicate file because of same size and same last modified time."
                                                    + "  sSrcParent='" + sSrcParentDirAbs + "'"
                                                    + " sDestParent='" + dTargetDir + "'"
                                                    + " sName='" + sDestNext + "' sMode=resync"
                                                    + " lSrcFileSize=" + nextFileEntry.getSize()
                                                    + " lSrcLastModified=" + nextFileEntry.getLastModified()
                                                    + " lDestFileSize=" + nextDirEntry.getSize()
                                                    + " lDestLastModified=" + nextDirEntry.getLastModified());
                                        }
                                    }
                                }
                            }
                        }

                        // Get next entry
                        nextFileEntry = nextEntry(nextFile);
                        // Both sides advance after an equal-name match, whatever branch above
                        // handled it.
                        sSrcNext = nextFileEntry == null ? null : nextFileEntry.getName();
                        nextDirEntry = nextEntry(nextDir);
                        sDestNext = nextDirEntry == null ? null : nextDirEntry.getName();
                    }
                }
            }
            finally
            {
                // Release directory listing
                if (nextDir != null)
                    nextDir.release();
            }
        }
        // Release file listing
        finally
        {

            // Release source directory listing
            if (nextFile != null)
                nextFile.release();
            
            // Each recursive call has its own report, so this prints only the files decided in
            // this directory.
            if (ReplicationDebug.enabled)
            {   
                // List out what files has been replicated and what is the result of differences comparison between source
                // and destination.
                printReport(report);
            }
        }
    } // syncFile

    /**
     * Groups file names under a section code ("1" new, "2" size mismatch, "3" CRC passed, "4" CRC
     * failed, "5" same size and time) and keeps each name once per section.
     */
    private void recordFile(Map report, String sectionCode, String fileName)
    {
        List aList;
        if (report.containsKey(sectionCode))
        {
            aList = (List) report.get(sectionCode);
        }
        else
        {
            aList = new ArrayList();
            report.put(sectionCode, aList);
        }

        // The list contains check keeps a name recorded twice in a section from being printed
        // twice.
        if (!aList.contains(fileName))
        {
            aList.add(fileName);
        }
    }

    /**
     * Prints a count and label per section, then each file path; entries come from a HashMap, so
     * the section order is not fixed.
     */
    private void printReport(Map report)
    {
        if (report == null)
        {
            return;
        }

        Iterator it = report.entrySet().iterator();
        String key = null;
        int count = 0;
        Iterator it2;
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            key = (String) entry.getKey();
            count = ((List) entry.getValue()).size();
            it2 = ((List) entry.getValue()).iterator();

            if ("1".equals(key))
            {
                System.out.println(count + " Files - (" + key + "): New file replicated");
            }
            else if ("2".equals(key))
            {
                System.out.println(count + " Files - (" + key + "): File size mismatch");
            }
            else if ("3".equals(key))
            {
                System.out.println(count + " Files - (" + key + "): CRC passed");
            }
            else if ("4".equals(key))
            {
                System.out.println(count + " Files - (" + key + "): CRC failed");
            }
            else if ("5".equals(key))
            {
                System.out.println(count + " Files - (" + key + "): File same size and last modified");
            }

            //Print out all the files' path
            while (it2.hasNext())
                System.out.println("File: " + (String) it2.next());
        }
    }

    /**
     * Reads the whole file through a CheckedInputStream with CRC32 and returns the 32-bit checksum
     * widened to a long. Files are opened through the reader field.
     */
    private long computeChecksum(String sSrcParent, String sName, byte[] buffer) throws IOException
    {
        Object ois = null;
        InputStream in = null;

        try
        {
            in = reader.openInputStream(sSrcParent, sName);
            CheckedInputStream cis = new CheckedInputStream(in, new CRC32());
            // The loop body is empty because CheckedInputStream updates the checksum on every
            // read; read returns -1 at end of stream, which ends the loop.
            while (cis.read(buffer) >= 0)
            {
            }

            return cis.getChecksum().getValue();
        }
        finally
        {
            // The underlying stream is closed even when a read fails, and the failure propagates
            // to the caller.
            if (in != null)
            {
                in.close();
            }
        }
    }

    /**
     * Journals an addition for V7 entries with the relative parent and no destination directory,
     * adding its size to the pending total.
     */
    private void logNewEntry(String sParent, String sName, long lDataSize) throws SQLException
    {
        writeJournal(sParent, sName, 'n', lDataSize);
    }

    // Check last modified of the file in source, only log the file to journal when the file has stable for minute
    private void logNewEntryIfStable(String sSrcParent, String dTargetDir, String sName, long lDataSize)
            throws SQLException
    {

    	// Must use absolute path to check the last modified of source file
        File f = new File(sSrcParent, sName);

        // If the source file latest last modified time to now is less than 1 min,
        // it is not suitable to replicate, no write to journal for destination
        // Otherwise, log the file to journal as source file is stable for at least 1 min.
        if (System.currentTimeMillis() - FileUtil.lastModified(f) < 60000L)
        {
            // For example, a file last modified 45 seconds ago gives 45000 < 60000 and is not
            // journaled this pass; once a minute has passed, it is picked up by a later resync.
            // The File must be built from the absolute parent.
            return;
        }
        
        writeJournalEntry(sSrcParent, dTargetDir, sName, 'n', lDataSize);
    }


    /**
     * Journals a V7 removal with the relative parent and no destination directory; removals add
     * zero to the pending size.
     */
    private void logDelete(String sSrcParent, String sSrcNext) throws SQLException
    {
        writeJournal(sSrcParent, sSrcNext, 'r', 0);
    }

    /**
     * Journals a non-V7 removal carrying both the absolute source parent and the destination
     * directory.
     */
    private void logRemove(String sSrcParent, String dTargetDir, String sSrcNext) throws SQLException
    {
        writeJournalEntry(sSrcParent, dTargetDir, sSrcNext, 'r', 0);
    }

    /**
     * Adds the size to the config's pending total before writing. The record holds login, backup
     * set, a fresh id from the shared counter, the action, the parent, a null destination
     * directory and the name.
     */
    private void writeJournal(String parentPath, String parentFileName, char action, long lDataSize) throws SQLException
    {
        config.addPendingSize(lDataSize);
        journal.write(loginName,
                backupSetId,
                idCounter.incrementAndGet(),
                action,
                parentPath,
                null,
                parentFileName);
    }

    /**
     * Same as writeJournal, but the record also carries the destination directory.
     */
    private void writeJournalEntry(String sSrcParent, String dTargetDir, String sName, char action, long lDataSize) throws SQLException
    {
        config.addPendingSize(lDataSize);
		journal.write(loginName,
                backupSetId,
                idCounter.incrementAndGet(),
                action,
                sSrcParent,
                dTargetDir,
                sName);
    }

}
