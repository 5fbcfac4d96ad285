/*
 * Runs data integrity checks of one backup set against its destinations, then commits, saves or
 * discards what each check found. The public entry points are runCheck, which runs in quick mode,
 * and runIntegrityCheck, whose mode may be switched when migration is incomplete. Each resets the
 * shared flags, starts the monitor task on a daemon thread, brackets the work with job start and
 * end log lines, and stops the monitor at the end. Per-destination work opens a file backup job,
 * runs an IndexChecker and compares statistics; completeDestinationCheck then commits the index
 * and finishDestinationCheck records the check time. The aborted, hasError, hasWarning,
 * periodicTask, indexChecker and saveDecider fields are instance state reset or overwritten by
 * each entry call, so overlapping runs on one instance would share them.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.backup.IndexReadException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.PooledDestination;
import com.ixdaria.obx.cxp.cloud.Statistics;
import com.ixdaria.obx.cxp.cloud.StatisticsBean;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IntegrityCheckManager extends BaseTask
{
    /**
     * Read once when the class is loaded, so changing the system property later has no effect; it
     * is true only when the property equals "true" in any letter case, and false when the property
     * is absent.
     */
    public static final boolean forcePrompt = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheckManager.forceprompt"));

    /**
     * Refreshed before each destination is checked and again after the CRC log entries are
     * written; it also receives the transfer and size records built in updateCrcLog.
     */
    private DestinationCache destinationCache;
    
    /**
     * Replaced with a new checker for every destination checked, so after a multi-destination run
     * it holds the checker of the last destination reached.
     */
    private IndexChecker indexChecker;

    /**
     * Set from the monitorTask argument of each entry call and returned by getTask, which lets
     * stop() abort the monitor from another thread.
     */
    private PeriodicTask periodicTask;

    /**
     * Cleared by resetFlags at the start of every run and read by getSeverity and the end-message
     * builders, where an error outranks a warning.
     */
    boolean hasError = false;

    boolean hasWarning = false;
    
    /**
     * Set by stop(), typically from another thread, and polled by the destination loops and
     * removeOrphanFolders; volatile makes the write visible to the checking thread without
     * locking. Cleared again by resetFlags at the start of each run.
     */
    private volatile boolean aborted = false;

    /**
     * The instance registers itself here on construction; cleanup later releases the
     * "IntegrityCheck" entry through it.
     */
    private CheckRegistry checkRegistry = null;

    /**
     * Null during runCheck and set from the caller in runIntegrityCheck; a deferred,
     * decider-driven save happens only when it is non-null and the mode is FULL.
     */
    private SaveDecider saveDecider = null;

    public IntegrityCheckManager(DestinationCache cache, CheckRegistry reg)
    {
        this.destinationCache = cache;
        checkRegistry = reg;
        // Registration happens inside the constructor, so a null registry fails construction with
        // a NullPointerException before the object is usable.
        checkRegistry.register(this);
    }

    /**
     * Run quick check.
     *
     * @param jobCtx      the execution context
     * @param set         The backup set which to be checked.
     * @param dest        The destination which to be checked.
     * @param monitorTask The periodic task which monitors the check progress.
     *
     * @return The object contains the result of the check, or null if the check was skipped.
     */
    public BackupSetResult runCheck(JobContext jobCtx, BackupSet set, AbstractDestination dest, String emailID, CheckProgressListener check, ArrayList backupIDs, PeriodicTask monitorTask, boolean bAutoRecalculate) throws IOException
    {
        // Clears any decider left by an earlier runIntegrityCheck on this same instance so it
        // cannot carry over into this quick run.
        saveDecider = null;
        
        // Runs before the null check, so a stop() issued during a previous run cannot leave
        // aborted set and end this run immediately.
        resetFlags();
                
        // A null set returns at once; the monitor task passed in is neither started nor stopped on
        // this path.
        if (set == null)
        {
            return null;
        }
        
        try
        {
            // When migration of this set and destination has not completed, the quick check is
            // skipped and null is returned, whereas runIntegrityCheck reacts to the same exception
            // by switching modes.
            jobCtx.checkMigration(set, dest, true);
        }
        catch (com.ixdaria.obx.cxp.cloud.MigrationNotCompletedException ex)
        {
            return null;
        }

        BackupSetResult bsResult = null;
        // Stored before the thread starts so a concurrent stop() can reach the monitor through
        // getTask.
        this.periodicTask = monitorTask;

        if (periodicTask != null)
        {
            // The daemon thread does not keep the JVM alive if the check thread ends; the set and
            // destination names in the thread name identify it in thread dumps.
            String threadName = "[PeriodicIntegrityCheck] " + set.getName() + ", " + dest.getName();
            Thread thread = new Thread(periodicTask, threadName);
            thread.setDaemon(true);
            thread.start();
        }

        try
        {
            ArrayList alBackupSet = new ArrayList();
            alBackupSet.add(set);

            CheckLog log = new CheckLog();
            // The listener gets this manager and the monitor task, linking log events back to this
            // run; the progress listener may be null if the caller passes none.
            log.addLogListener(new CheckLogListener(this, null, periodicTask, "Utilities"));
            log.addProgressListener(check);
            try
            {
                // print "Data Integrity Check Started"
                printJobStart(jobCtx, log, alBackupSet, dest, VerifyMode.QUICK, false, false);
                try
                {
                    // quickCheckBackupSet walks a list, so the single destination is wrapped in a
                    // one-element list.
                    ArrayList alDest = new ArrayList(1);
                    alDest.add(dest);
                    bsResult = quickCheckBackupSet(jobCtx, set, alDest, emailID, backupIDs, log, bAutoRecalculate);
                }
                catch (TaskAbortedException te)
                {
                    // An abort from stop() leaves bsResult null; the interruption warning is
                    // logged only for sets that are not multi-host.
                    if (!set.isMultipleHostBackupSet())
                    {
                        log.warn("IntegrityCheckManager.runCheck", Messages.messages.getMessage("INT_CHECK_INTERRUPTED", jobCtx.getLanguage()));
                    }
                }
                finally
                {
                    // print "Data Integrity Check Completed"
                    printJobEnd(jobCtx, log, alBackupSet, dest, VerifyMode.QUICK, false, false);
                    cleanup();
                }
            }
            finally
            {
                // Closes the log only after printJobEnd has written to it; reversing these would
                // lose the end line.
                log.end();
            }
        }
        finally
        {
            if (monitorTask != null)
            {
                // Stops the monitor after the log is closed; exceptions other than
                // TaskAbortedException still propagate to the caller after this runs.
                monitorTask.stopTask();
            }
        }

        // Null when the check was skipped, aborted, found an empty index or failed on a
        // destination; otherwise it holds one result per destination.
        return bsResult;
    }

    public BackupSetResult runIntegrityCheck(JobContext jobCtx, BackupSet set, AbstractDestination dest, String emailID, VerifyMode vmode, boolean reportOnly, boolean bRebuild, CheckProgressListener check, ArrayList backupIDs, PeriodicTask monitorTask, SaveDecider saveDecider) throws UserProfileException, IOException
    {
        // A non-null decider combined with FULL mode makes checkBackupSet defer saving until every
        // destination is checked, then decide.
        this.saveDecider = saveDecider;

        resetFlags();

        if (set == null)
        {
            return null;
        }

        try
        {
            jobCtx.checkMigration(set, dest, true);
        }
        catch (com.ixdaria.obx.cxp.cloud.MigrationNotCompletedException ex)
        {
            // On incomplete migration the caller's mode and flags are replaced. A probe job with
            // BASIC index loading is opened only to read isRebuildPending: no pending rebuild
            // gives INDEX_MIGRATE with both flags false, a pending rebuild gives REBUILD with
            // bRebuild true. The thread name is taken from the caller's original mode, so it reads
            // "backup" only if QUICK was requested.
            boolean isBackupRun = vmode == VerifyMode.QUICK;
            String threadName = isBackupRun ? "backup" : "integrity-check";
            String profilePath = jobCtx.getLocalDir(set, dest);
            
            com.ixdaria.obx.core.backup.file.FileBackupJob fileBackup = null;
            try
            {
                BackupLogger logger = new BackupLogger();
                fileBackup = jobCtx.openFileBackup(null, null, set, dest, emailID, threadName, "", logger, jobCtx.getDestinationListener(dest.getID()), new EventMulticaster(), profilePath, com.ixdaria.obx.core.backup.file.IndexLoadMode.BASIC, false, false, false, false, false);
                if (!fileBackup.getIndexManager().isRebuildPending())
                {
                    vmode = VerifyMode.INDEX_MIGRATE;
                    reportOnly = false;
                    bRebuild = false;
                }
                else
                {
                    vmode = VerifyMode.REBUILD;
                    reportOnly = false;
                    bRebuild = true;
                }
            }
            finally
            {
                // The probe job is closed in a finally, so it is released even when
                // isRebuildPending throws; that exception then leaves runIntegrityCheck before the
                // monitor thread is started.
                if (fileBackup != null)
                {
                    fileBackup.close(false);
                }
            }
        }

        BackupSetResult bsResult = null;
        periodicTask = monitorTask;

        if (periodicTask != null)
        {
            // The thread name records reportOnly under the label bCheckCRC, plus bRebuild, after
            // any mode switch above.
            String threadName = "[IntegrityCheck] " + set.getName() + ", " + dest.getName() + ", bCheckCRC=" + reportOnly + ", bRebuild=" + bRebuild;
            Thread thread = new Thread(periodicTask, threadName);
            thread.setDaemon(true);
            thread.start();
        }

        try
        {
            ArrayList alBackupSet = new ArrayList();
            alBackupSet.add(set);

            CheckLog log = new CheckLog();
            log.addLogListener(new CheckLogListener(this, null, periodicTask, "Utilities"));
            log.addProgressListener(check);
            try
            {
                // print "Data Integrity Check Started"
                printJobStart(jobCtx, log, alBackupSet, dest, vmode, reportOnly, bRebuild);
                try
                {
                    ArrayList alDest = new ArrayList(1);
                    alDest.add(dest);
                    // Retry count 0 means checkDestination adds no retry suffix to its start
                    // message.
                    bsResult = checkBackupSet(jobCtx, set, alDest, emailID, vmode, reportOnly, bRebuild, backupIDs, log, 0);
                }
                catch (TaskAbortedException te)
                {
                    // The interruption warning is suppressed only for a quick check of a
                    // multi-host set; every other combination logs it.
                    if ((vmode != VerifyMode.QUICK) || !set.isMultipleHostBackupSet())
                    {
                        log.warn("IntegrityCheckManager.runCheck", Messages.messages.getMessage("INT_CHECK_INTERRUPTED", jobCtx.getLanguage()));
                    }
                }
                finally
                {
                    // print "Data Integrity Check Completed"
                    printJobEnd(jobCtx, log, alBackupSet, dest, vmode, reportOnly, bRebuild);
                    cleanup();
                }
            }
            finally
            {
                log.end();
            }
        }
        finally
        {
            if (monitorTask != null)
            {
                monitorTask.stopTask();
            }

            // In server mode logs are uploaded from a finally, so they are sent even after a
            // failed check, and only after the monitor has been stopped.
            if (jobCtx.isServerMode())
            {
                com.ixdaria.obx.core.backup.file.FileBackupJob.uploadLogs(jobCtx, set.getLastUploadLogToServerTime());
            }
        }

        return bsResult;
    }

    /**
     * Checks every destination in quick mode. It returns null for a null set or empty list, when
     * another host holds the IPC lock, or when any destination yields no stats; these early
     * returns discard results already gathered for earlier destinations.
     */
    private BackupSetResult quickCheckBackupSet(JobContext jobCtx, BackupSet set, List dests, String emailID, ArrayList backupIDs, CheckLog log, boolean bAutoRecalculate) throws IOException
    {
        if (set == null || dests == null || dests.isEmpty())
        {
            return null;
        }

        // The same tag identifies this run to each IPC channel opened below.
        String taskID = DiagnosticIpcThread.buildLogTag(set.getType(), set.getName(), "DATA_INTEGRITY_CHECK");
        DiagnosticIpcThread diagThread = null;
        HashMap pdicThreads = null;

        BackupSetResult bsResult = new BackupSetResult(set.getID(), set.getName());
        // Register BackupLogListener
        BackupLogListener bll = new BackupLogListener(this, log);
        BackupLogger logger = new BackupLogger();
        // The listener is attached for the duration of the loop and removed in the finally, so a
        // reused logger does not keep forwarding to this log.
        logger.addListener(bll);
        try
        {
            // Run quick DIC for all destinations.
            for (Iterator i = dests.iterator(); i.hasNext(); )
            {
                AbstractDestination dest = (AbstractDestination) i.next();
                // Abort is polled once per destination before its work starts; an abort during a
                // destination is noticed here on the next iteration or by the code underneath.
                if (aborted)
                {
                    throw new TaskAbortedException("");
                }

                IpcChannel pdicThread = null;
                // Multi-host sets coordinate through an IPC channel stored under the legacy index
                // path plus "/ipc", so only one host checks the set at a time.
                if (set.isMultipleHostBackupSet())
                {
                    String sIpcLocation = DestinationPaths.getLegacyIndexPath(jobCtx.getUser().getID(), set.getID(), set.isReadOnly());
                    CloudManager cloudManager;
                    if (dest instanceof PooledDestination){
                        List destList = ((PooledDestination) dest).getDestinationList();
                        // For a pooled destination the cloud manager of the last pool member is
                        // used; an empty pool makes get(-1) throw IndexOutOfBoundsException.
                        AbstractDestination lastDest =(AbstractDestination) destList.get(destList.size()-1);
                        cloudManager = jobCtx.getCloudManager(set, set.getAccessInfo(lastDest.getID()), lastDest, log);
                    }
                    else
                    {
                        cloudManager = jobCtx.getCloudManager(set, set.getAccessInfo(dest.getID()), dest, log);
                    }
                    pdicThread = new IpcChannel(cloudManager, sIpcLocation + "/" + "ipc", set.getName(), emailID, PlatformInfo.getComputerName(), taskID, jobCtx.getLanguage(), null);
                    // The lock is tested before starting the channel and again after, so a holder
                    // appearing in between is also caught; in either case the skip, with the
                    // lock's expiry, is logged, other parties are notified, and the whole set
                    // returns null.
                    if (pdicThread.isLocked(false))
                    {
                        String pdicExpiryDate = pdicThread.getExpiryDate();
                        log.info("IntegrityCheckManager.checkBackupSetIntegrity", Messages.messages.getMessage("INT_CHECK_SKIPPED", jobCtx.getLanguage(), new Object[] { set.getName(), pdicExpiryDate }));
                        pdicThread.notifySkipped(false, log);

                        return null;
                    }
                    pdicThread.start();
                    if (pdicThread.isLocked(true))
                    {
                        // This channel was started but is never added to the map, so it is shut
                        // down here before returning.
                        pdicThread.shutdown();
                        String pdicExpiryDate = pdicThread.getExpiryDate();
                        log.info("IntegrityCheckManager.checkBackupSetIntegrity", Messages.messages.getMessage("INT_CHECK_SKIPPED", jobCtx.getLanguage(), new Object[] { set.getName(), pdicExpiryDate }));
                        pdicThread.notifySkipped(false, log);
                        return null;
                    }
                    if (pdicThreads == null)
                    {
                        pdicThreads = new HashMap();
                    }
                    // Keyed by destination ID so the finally block can shut down every channel
                    // that was started.
                    pdicThreads.put(dest.getID(), pdicThread);
                }
                BackupStats bResult = quickCheckDestination(jobCtx, logger, log, set, dest, emailID, pdicThread, backupIDs, bAutoRecalculate);
                // A null stats object, from an empty index or a caught failure, ends the whole set
                // with null.
                if (bResult == null)
                {
                    return null;
                }
                // Records the check time and version for the destination before its stats are
                // added to the set result.
                finishDestinationCheck(jobCtx, set, dest, VerifyMode.QUICK, pdicThread, bResult);
                bsResult.add(bResult);
            }
        }
        finally
        {
            // Runs on every exit, including early returns and aborts, shutting down each channel
            // that was kept in the map.
            if (pdicThreads != null && !pdicThreads.isEmpty())
            {
                for (Iterator i = pdicThreads.values().iterator(); i.hasNext(); )
                {
                    IpcChannel pdicThread = (IpcChannel) i.next();
                    pdicThread.shutdown();
                }
            }
            if (diagThread != null)
            {
                diagThread.shutdown();
            }
            logger.removeListener(bll);
        }

        return bsResult;
    }

    /**
     * General check path for every mode. The iRetry value only affects the start message text.
     * Keep-alive tasks, the diagnostic thread and IPC channels opened here are all released in the
     * finally block.
     */
    private BackupSetResult checkBackupSet(JobContext jobCtx, BackupSet set, List dests, String emailID, VerifyMode vmode, boolean reportOnly, boolean bRebuild, ArrayList backupIDs, CheckLog log, int iRetry) throws UserProfileException, IOException
    {
        if (set == null || dests == null || dests.isEmpty())
        {
            return null;
        }

        // True only with a decider and FULL mode; then per-destination completion is skipped and
        // every result is saved or discarded together after the loop.
        boolean canAutoSave = saveDecider != null && VerifyMode.FULL == vmode;
        String taskID = DiagnosticIpcThread.buildLogTag(set.getType(), set.getName(), "DATA_INTEGRITY_CHECK");
        DiagnosticIpcThread diagThread = null;
        HashMap pdicThreads = null;

        BackupSetResult bsResult = new BackupSetResult(set.getID(), set.getName());
        // Register IndexLogListener
        IndexLogListener ill = new IndexLogListener(this, log);
        BackupLogger logger = new BackupLogger();
        logger.addListener(ill);

        // Keep-alive tasks that need to be stopped at the end
        List lstRAF = new LinkedList();

        try
        {
            // The diagnostic thread guards against a concurrent check of the same set for modes
            // other than QUICK and INDEX_MIGRATE; if one is already running, an error naming its
            // expiry is logged and null is returned before any keep-alive starts.
            if ((vmode != VerifyMode.QUICK) && (vmode != VerifyMode.INDEX_MIGRATE))
            {
                diagThread = new DiagnosticIpcThread(jobCtx.getBackupSetDir(set.getID()), taskID, jobCtx.getLanguage(), null);
                if (diagThread.isRunning2())
                {
                    String diagExpiryDate = diagThread.getExpiryDate();
                    log.error("IntegrityCheckManager.checkBackupSetIntegrity",
                          Messages.messages.getMessage("INT_CHECK_SKIPPED", jobCtx.getLanguage(), new Object[] { set.getName(), diagExpiryDate }));

                    return null;
                }

                diagThread.start();

                // In server mode a start record is written for every destination before any of
                // them is checked.
                if (jobCtx.isServerMode())
                {
                    for (Iterator i = dests.iterator(); i.hasNext(); )
                    {
                        AbstractDestination dest = (AbstractDestination) i.next();
                        logCheckStart(jobCtx, set.getID(), dest.getID(), emailID, log);
                    }
                }
            }

            for (Iterator i = dests.iterator(); i.hasNext(); )
            {
                AbstractDestination dest = (AbstractDestination) i.next();
                lstRAF.add(startKeepAlive(jobCtx, set.getID(), dest.getID(), emailID));

                if (aborted)
                {
                    throw new TaskAbortedException("");
                }

                IpcChannel pdicThread = null;
                // IPC channels exist only for a quick check of a multi-host set, so in FULL mode
                // no channel is created and the map stays null.
                if (vmode == VerifyMode.QUICK && set.isMultipleHostBackupSet())
                {
                    String sIpcLocation = DestinationPaths.getLegacyIndexPath(jobCtx.getUser().getID(), set.getID(), set.isReadOnly());
                    CloudManager cloudManager;
                    if (dest instanceof PooledDestination){
                        List destList = ((PooledDestination) dest).getDestinationList();
                        AbstractDestination lastDest =(AbstractDestination) destList.get(destList.size()-1);
                        cloudManager = jobCtx.getCloudManager(set, set.getAccessInfo(lastDest.getID()), lastDest, log);
                    }
                    else
                    {
                        cloudManager = jobCtx.getCloudManager(set, set.getAccessInfo(dest.getID()), dest, log);
                    }
                    pdicThread = new IpcChannel(cloudManager, sIpcLocation + "/" + "ipc", set.getName(), emailID, PlatformInfo.getComputerName(), taskID, jobCtx.getLanguage(), null);
                    if (pdicThread.isLocked(false))
                    {
                        String pdicExpiryDate = pdicThread.getExpiryDate();
                        log.info("IntegrityCheckManager.checkBackupSetIntegrity", Messages.messages.getMessage("INT_CHECK_SKIPPED", jobCtx.getLanguage(), new Object[] { set.getName(), pdicExpiryDate }));
                        pdicThread.notifySkipped(false, log);

                        return null;
                    }
                    pdicThread.start();
                    if (pdicThread.isLocked(true))
                    {
                        pdicThread.shutdown();
                        String pdicExpiryDate = pdicThread.getExpiryDate();
                        log.info("IntegrityCheckManager.checkBackupSetIntegrity", Messages.messages.getMessage("INT_CHECK_SKIPPED", jobCtx.getLanguage(), new Object[] { set.getName(), pdicExpiryDate }));
                        pdicThread.notifySkipped(false, log);
                        return null;
                    }
                    if (pdicThreads == null)
                    {
                        pdicThreads = new HashMap();
                    }
                    pdicThreads.put(dest.getID(), pdicThread);
                }
                // bSaveChangesToServer is false here, and canAutoSave is passed as
                // userWantsToSave, which makes checkDestination skip its own completion step.
                BackupStats bResult = checkDestination(jobCtx, logger, log, set, dest, emailID, pdicThread, vmode, reportOnly, bRebuild, backupIDs, false, canAutoSave, iRetry);
                if (bResult == null)
                {
                    return null;
                }
                // With deferred saving the check time is recorded later, only for results the user
                // keeps.
                if (!canAutoSave)
                {
                    finishDestinationCheck(jobCtx, set, dest, vmode, pdicThread, bResult);
                }
                bsResult.add(bResult);
            }

            // hasPdic is true if any result came from an IPC-coordinated check. Without one, both
            // flags stay true and the results are auto-saved. With one, isAutoSaveAllowed returns
            // false, so the decider is asked. Traces: no such result gives DIC_AUTO_SAVE_RESULT;
            // user confirms gives DIC_USER_SAVE_RESULT; user declines gives
            // DIC_USER_DISCARD_RESULT.
            if (canAutoSave)
            {
                boolean hasPdic = false;
                for (Iterator it = bsResult.getResults().iterator(); it.hasNext(); )
                {
                    BackupStats bs = (BackupStats) it.next();
                    if (bs.isFromPdic())
                    {
                        hasPdic = true;
                        break;
                    }
                }
                boolean isAutoSave = true;
                boolean isUserSave = true;
                if (hasPdic)
                {
                    isAutoSave = isAutoSaveAllowed(bsResult);
                    if (!isAutoSave)
                    {
                        // The registry entry is released before the decider is consulted; cleanup
                        // runs again in runIntegrityCheck's finally.
                        cleanup();
                        isUserSave = saveDecider.confirmSave(bsResult);
                    }
                }
                String saveDecisionMessage;
                if (!isAutoSave && isUserSave)
                {
                    saveDecisionMessage = Messages.messages.getMessage("DIC_USER_SAVE_RESULT", jobCtx.getLanguage());
                }
                else if (!isUserSave)
                {
                    saveDecisionMessage = Messages.messages.getMessage("DIC_USER_DISCARD_RESULT", jobCtx.getLanguage());
                }
                else
                {
                    saveDecisionMessage = Messages.messages.getMessage("DIC_AUTO_SAVE_RESULT", jobCtx.getLanguage());
                }
                log.setProgressMessage(saveDecisionMessage);
                log.printSummary(saveDecisionMessage);
                // Each result's journal holds the IndexChecker that produced it, which gives
                // access to the still-open file backup job needed to save or discard.
                for (Iterator it = bsResult.getResults().iterator(); it.hasNext(); )
                {
                    BackupStats bs = (BackupStats) it.next();
                    IpcChannel pdicThread = pdicThreads != null ? (IpcChannel) pdicThreads.get(bs.getDestinationID()) : null;
                    IndexChecker ic = bs.journal;
                    com.ixdaria.obx.core.backup.file.FileBackupJob fileBackup = ic.getFileBackup();
                    fileBackup.setJobInfo(emailID, JobType.INTEGRITY_CHECK, jobCtx.getUserAgent(), jobCtx.getHostName());
                    AbstractDestination dest = fileBackup.getDestination();
                    try
                    {
                        // Saving attaches a fresh summary object, writes the result and commits it
                        // before the index is committed by completeDestinationCheck.
                        if (isUserSave)
                        {
                            IntegrityCheck checker = ic.getIntegrityCheck();
                            checker.setSummary(jobCtx, new BackupSummaryStats());
                            checker.saveResult(jobCtx, bs, true, true, false);
                            checker.commit();
                        }
                        // When kept: server stats are updated, the destination is left open and
                        // reused. When discarded: nothing is applied, the destination is closed,
                        // and bUpdateServerStat false makes completeDestinationCheck delete the
                        // local index.
                        completeDestinationCheck(jobCtx, log, set, dest, pdicThread, vmode, backupIDs, false, bs, fileBackup, isUserSave, !isUserSave, isUserSave);
                    }
                    finally
                    {
                        // Runs even if saving fails. It detaches the integrity check and shuts
                        // down each cloud manager of the job, walking indexes until get throws
                        // IndexOutOfBoundsException, so an empty list shuts down nothing.
                        ic.setIntegrityCheck(null);
                        CloudManagerList cc = fileBackup.getCloudManagers();
                        int i = 0;
                        while (true)
                        {
                            CloudManager ss;
                            try
                            {
                                ss = cc.get(i);
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                break;
                            }
                            ss.shutdown();
                            i++;
                        }
                    }

                    // Discarded results do not update the last check time or version.
                    if (isUserSave)
                    {
                        finishDestinationCheck(jobCtx, set, dest, vmode, pdicThread, bs);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            log.printFailure(e.getMessage());
            throw e;
        }
        finally
        {
            // Cleanup order is keep-alives first, then server end records for non-QUICK modes,
            // then IPC channels, the diagnostic thread and finally the listener.
            for (Iterator i = lstRAF.iterator(); i.hasNext(); )
            {
                ((com.ixdaria.obx.core.backup.file.KeepAliveTask) i.next()).stop();
            }

            lstRAF.clear();

            if (vmode != VerifyMode.QUICK && jobCtx.isServerMode())
            {
                for (Iterator i = dests.iterator(); i.hasNext(); )
                {
                    AbstractDestination dest = (AbstractDestination) i.next();
                    logCheckEnd(jobCtx, set.getID(), dest.getID(), emailID, log);
                }
            }

            if (pdicThreads != null && !pdicThreads.isEmpty())
            {
                for (Iterator i = pdicThreads.values().iterator(); i.hasNext(); )
                {
                    IpcChannel pdicThread = (IpcChannel) i.next();
                    pdicThread.shutdown();
                }
            }

            if (diagThread != null)
            {
                diagThread.shutdown();
            }
            logger.removeListener(ill);
        }
        return bsResult;
    }

    private boolean isAutoSaveAllowed(BackupSetResult bsResult)
    {
        // Returns false for any input, so every result set containing an IPC-coordinated result
        // goes to the decider.
        return false;
    }

    /**
     * Opens the job with a "backup" thread name and a download message, runs the QUICK check, and
     * compares statistics in log-only mode. completeDestinationCheck runs in the finally with
     * closeDest true, server stats applied only when a result exists, and reuse of the destination
     * taken from bAutoRecalculate.
     */
    private BackupStats quickCheckDestination(JobContext jobCtx, BackupLogger logger, CheckLog log, BackupSet set, AbstractDestination dest, String emailID, IpcChannel pdicThread, ArrayList backupIDs, boolean bAutoRecalculate)
    {
        BackupStats bResult = null;

        String startMsg = Messages.messages.getMessage("INT_CHECK_START", jobCtx.getLanguage(), new Object[] { set.getName(), dest.getName() });
        log.printMessage(startMsg);
        log.setProgressMessage(startMsg);

        try
        {
            // Refreshes the cached destination so the job opened next sees its current state.
            destinationCache.refresh(dest);

            com.ixdaria.obx.core.backup.file.FileBackupJob fileBackup = null;
            try
            {
                String threadName = "backup";
                String profilePath = jobCtx.getLocalDir(set, dest);

                fileBackup = jobCtx.openFileBackup(null, null, set, dest, emailID, threadName, Messages.messages.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", Messages.messages.getMessage("BS_START_DOWNLOAD_REMOTE_FILES")), logger, null,
                                      log, profilePath, com.ixdaria.obx.core.backup.file.IndexLoadMode.BASIC, true, false, false, false, false);
                if (!(set.isMultipleHostBackupSet()) && fileBackup.isIndexEmpty(true))
                {
                    log.info("IntegrityCheckManager.integrityCheck", Messages.messages.getMessage("SKIP_INT_CHECK_EMPTY_INDEX", jobCtx.getLanguage(), new Object[] { set.getName(), dest.getName() }));
                    // Returning null here makes the caller return null for the whole set; the
                    // finally still commits, and since bUpdateServerStat is false the local index
                    // is deleted.
                    return bResult;
                }

                indexChecker = new IndexChecker(fileBackup, log);
                if (pdicThread != null)
                {
                    // Lets the IPC channel reach the checker of the destination it coordinates.
                    pdicThread.setIndexChecker(indexChecker);
                }
                bResult = indexChecker.runCheck(jobCtx, VerifyMode.QUICK, false, false, true);
                // The true flag is the dry-run switch of checkDestStatistics, so a mismatch is
                // only logged and flagged here; no statistics are written.
                checkDestStatistics(jobCtx, log, set.getID(), dest.getID(), bResult, true);
                return bResult;
            }
            finally
            {
                // bResult != null is evaluated when the finally runs: true after a successful
                // check, false when an exception was thrown before the assignment. Passing false
                // as bRebuild means no orphan folders are removed.
                completeDestinationCheck(jobCtx, log, set, dest, pdicThread, VerifyMode.QUICK, backupIDs, false, bResult, fileBackup, bResult != null, true, bAutoRecalculate);
            }
        }
        catch (Throwable e)
        {
            // Failures are logged twice, once with full detail and once with debug-dependent
            // detail. If the exception came after bResult was assigned, such as from
            // checkDestStatistics, the non-null result is still returned.
            log.printError(Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(e, true) }));
            log.error("IntegrityCheckManager.integrityCheck", Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(e, IntegrityCheck.debugEnabled) }));
        }

        return bResult;
    }

    /**
     * Here reportProgress carries the caller's reportOnly flag and userWantsToSave carries
     * canAutoSave; when it is true, completion is left to checkBackupSet so the job stays open.
     */
    private BackupStats checkDestination(JobContext jobCtx, BackupLogger logger, CheckLog log, BackupSet set, AbstractDestination dest, String emailID, IpcChannel pdicThread, VerifyMode vmode, boolean reportProgress, boolean bRebuild, ArrayList backupIDs, boolean bSaveChangesToServer, boolean userWantsToSave, int iRetry)
    {
        BackupStats bResult = null;

        String startMsg = Messages.messages.getMessage("INT_CHECK_START", jobCtx.getLanguage(), new Object[] { set.getName(), dest.getName() });
        // Retry attempts extend the start message; for example iRetry 2 appends a space and the
        // retry text formatted with "#2".
        if (iRetry > 0)
        {
            startMsg += " " + Messages.messages.getMessage("BS_GENERAL_MSG", jobCtx.getLanguage(), new Object[] {Messages.messages.getMessage("RETRY_MSG", jobCtx.getLanguage()), "#"+iRetry});
        }
        log.printMessage(startMsg);
        log.setProgressMessage(startMsg);

        // REBUILD mode explains itself before any access check, so the message appears even when
        // access later fails.
        if (VerifyMode.REBUILD == vmode)
        {
            String message = Messages.messages.getMessage("DIC_SKIPPED_AND_FORCE_TO_REBUILD_INDEX", jobCtx.getLanguage());
            String reason =  Messages.messages.getMessage("V6_DATA_MIGRATION_FOR_DESTINATION_NOT_COMPLETED", jobCtx.getLanguage(), new Object[] { dest.getName(), set.getName() });
            message += " (" + reason + ")";
            log.printMessage(message);
            log.setProgressMessage(message);
        }

        try
        {
            AccessChecker.checkAccess(JobContext.getDefault(), set, dest, log);

            destinationCache.refresh(dest);

            boolean isBackupRun = vmode == VerifyMode.QUICK;
            boolean isSimulateRun = vmode.isDryRun();
            // Dry runs and deferred saves both skip updates; skipUpdate is passed twice to
            // runDetailedCheck and, inverted, becomes the bUpdateServerStat and reuseDest
            // arguments of completeDestinationCheck.
            boolean skipUpdate = isSimulateRun || userWantsToSave;
            boolean useThemeIndex = false;

            com.ixdaria.obx.core.backup.file.FileBackupJob fileBackup = null;
            try
            {
                String threadName = isBackupRun ? "backup" : "integrity-check";

                fileBackup = jobCtx.loadFileBackup(set, dest, emailID, threadName, log, logger, com.ixdaria.obx.core.backup.file.IndexLoadMode.BASIC, true, false, useThemeIndex, bRebuild);

                if (!(set.isMultipleHostBackupSet()) && fileBackup.isIndexEmpty(true))
                {
                    log.info("IntegrityCheckManager.integrityCheck", Messages.messages.getMessage("SKIP_INT_CHECK_EMPTY_INDEX", jobCtx.getLanguage(), new Object[] { set.getName(), dest.getName() }));
                    return bResult;
                }

                // One named set type migrates its index before checking; migration is written only
                // outside dry runs, and a true result means the job is reopened with the same
                // options.
                if ("Office 365 Exchange Online".equals(set.getType()))
                {
                    try
                    {
                        String profilePath = jobCtx.getLocalDir(set, dest);

                        if (jobCtx.migrateIndex(fileBackup, logger, profilePath, !isSimulateRun))
                        {
                            // File backup has been migrated... create a new object
                            fileBackup = jobCtx.reopenFileBackup(null, null, set, dest, emailID, threadName, Messages.messages.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", Messages.messages.getMessage("BS_START_DOWNLOAD_REMOTE_FILES")), logger, null, log, profilePath, com.ixdaria.obx.core.backup.file.IndexLoadMode.BASIC, true, false, useThemeIndex, bRebuild, isSimulateRun);
                        }
                    }
                    catch (Exception e)
                    {
                        // On a migration failure the job is closed, discarded and nulled so the
                        // finally below does not commit or shut it down again; the cause is kept
                        // inside the IOException.
                        fileBackup.close(false);
                        fileBackup.discard();
                        fileBackup = null;
                        throw new IOException("Failed to migrate Office 365 Exchange Online index before integrity check. Reason = " + e.getMessage(), e);
                    }
                }

                indexChecker = new IndexChecker(fileBackup, log);
                if (pdicThread != null)
                {
                    pdicThread.setIndexChecker(indexChecker);
                }

                // REBUILD returns a placeholder stats object without running the check; the
                // finally still calls completeDestinationCheck, which commits the index.
                if (vmode == VerifyMode.REBUILD)
                {
                    bResult = new NullBackupStats(dest.getID(), dest.getName());
                    return bResult;
                }

                // Orphan removal runs here only when changes go to the server and saving is not
                // deferred.
                if (bSaveChangesToServer && !userWantsToSave)
                {
                    removeOrphanFolders(jobCtx, fileBackup, backupIDs, dest, log, isSimulateRun);
                }
                bResult = indexChecker.runDetailedCheck(jobCtx, vmode, reportProgress, bRebuild, skipUpdate, skipUpdate);
                if (bResult != null){
                    // The checker is attached to the result so a deferred save in checkBackupSet
                    // can reach its file backup job.
                    bResult.journal = indexChecker;
                    if (vmode.isComparingDest())
                    {
                        // Only modes that compare destinations log statistics here, in log-only
                        // mode; the writing comparison happens in completeDestinationCheck.
                        checkDestStatistics(jobCtx, log, set.getID(), dest.getID(), bResult, true);
                    }
                }
                return bResult;
            }
            catch (CheckFailedException e)
            {
                // Forcing skipUpdate makes the finally commit without applying server statistics
                // and delete the local index; the outer catch then logs the error.
                skipUpdate = true;
                throw e;
            }
            catch (Throwable t)
            {
                skipUpdate = true;
                throw t;
            }
            finally
            {
                // When saving is deferred, completion happens later in checkBackupSet, after the
                // save decision.
                if (!userWantsToSave)
                {
                    completeDestinationCheck(jobCtx, log, set, dest, pdicThread, vmode, backupIDs, bSaveChangesToServer, bResult, fileBackup, !skipUpdate, true, !skipUpdate);
                }

                // A job with no result is shut down here; a job behind a non-null result stays
                // open because the deferred save still needs it through the journal.
                if (bResult == null && fileBackup != null)
                {
                    fileBackup.shutdown(false, false, false, true, null, null);
                }
            }
        }
        catch(Throwable e)
        {
            log.printError(Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(e, true) }));
            log.error("IntegrityCheckManager.integrityCheck", Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(e, IntegrityCheck.debugEnabled) }));
        }

        return bResult;
    }

    /**
     * Commits the job's index and updates destination settings; the local index is deleted when
     * updates are skipped or anything fails. The bRebuild argument only gates orphan removal, and
     * callers here pass bSaveChangesToServer or false. Aborts and profile errors propagate; other
     * failures are logged and swallowed. The finish message and IPC status are sent on every path.
     */
    private void completeDestinationCheck(JobContext jobCtx, 
                   CheckLog log, 
                   BackupSet set, 
                   AbstractDestination dest, 
                   IpcChannel pdicThread, 
                   VerifyMode vmode, 
                   ArrayList backupIDs, 
                   boolean bRebuild, 
                   BackupStats bResult, 
                   com.ixdaria.obx.core.backup.file.FileBackupJob fileBackup, 
                   boolean bUpdateServerStat, boolean closeDest, boolean reuseDest) throws UserProfileException, TaskAbortedException
    {
        try
        {
            boolean isSimulateRun = vmode.isDryRun();
            boolean isBackupRun = vmode == VerifyMode.QUICK;
            // For example, a dry run deletes the local index whatever bUpdateServerStat says, and
            // a real run keeps it only when server statistics are to be updated.
            boolean bDeleteLocalIndex = isSimulateRun || !bUpdateServerStat;

            try
            {
                // This return still runs the finally below, so REBUILD skips only orphan removal
                // and statistics comparison; settings update, commit and possible local index
                // deletion still happen.
                if (VerifyMode.REBUILD == vmode)
                {
                    return;
                }

                if (fileBackup != null && bRebuild)
                {
                    removeOrphanFolders(jobCtx, fileBackup, backupIDs, dest, log, isSimulateRun);
                }
                // Outside dry runs, mismatched statistics are written back and a CRC entry is
                // logged for the destination.
                if (bResult != null && vmode.isComparingDest())
                {
                    checkDestStatistics(jobCtx, null, set.getID(), dest.getID(), bResult, isSimulateRun);
                    if (!isSimulateRun) 
                    {
                        updateCrcLog(set, dest, bResult);
                    } 
                }
            }
            catch (Throwable t)
            {
                // Any failure here forces local index deletion before the exception moves to the
                // outer catches.
                bDeleteLocalIndex = true;
                throw t;
            }
            finally
            {
                if (fileBackup != null)
                {
                    try
                    {
                        User user = jobCtx.getUser();
                        if (user != null)
                        {
                            // Update destination settings to server for this destination
                            if (user.updateDestinationSettings(jobCtx, fileBackup))
                            {
                                // Clear the cached destination
                                jobCtx.clearDestinationCache(fileBackup.getBackupSet().getID(), fileBackup.getDestination().getID());
                            }
                        }
                    }
                    finally
                    {
                        try
                        {
                            // A stopped channel or a lock now held elsewhere cancels this host's
                            // result: the channel is shut down, others are notified, the local
                            // index is marked for deletion and bResult is dropped for the steps
                            // below.
                            if (pdicThread != null && (pdicThread.isStopped() || pdicThread.isLocked(true)))
                            {
                                String pdicExpiryDate = pdicThread.getExpiryDate();
                                log.info("IntegrityCheckManager.checkBackupSetIntegrity", Messages.messages.getMessage("INT_CHECK_SKIPPED", jobCtx.getLanguage(), new Object[] { set.getName(), pdicExpiryDate }));
                                pdicThread.shutdown();
                                pdicThread.notifySkipped(true, log);
                                bDeleteLocalIndex = true;
                                bResult = null;
                            }
                            // Traces: dry run with a result not from IPC gives true; dry run with
                            // an IPC result gives false; dry run with no result falls through to
                            // !bDeleteLocalIndex, which is false; a successful real run with
                            // server updates gives true.
                            boolean bApplyChangesToDestStat = isSimulateRun && bResult != null ? !bResult.isFromPdic() : !bDeleteLocalIndex;
                            // Quick runs skip deleting index files from server retention during
                            // the commit.
                            boolean bSkipDeleteIndexFileFromServerRetention = isBackupRun;
                            boolean bDirty = bResult != null ? bResult.isDirty() : false;
                            UploadCallback callback = new UploadCallback(this, false, bDirty, bDirty);
                            ArrayList list = fileBackup.getUploadList();
                            // A dirty result flags the upload callback and adds the local index
                            // directory to the upload list sent with the commit.
                            if (bDirty)
                            {
                                list.add(new com.ixdaria.obx.core.backup.file.UploadItem(fileBackup.getLocalIndexDir(), false, true, bDirty));
                            }

                            if (bApplyChangesToDestStat)
                            {
                                fileBackup.getIndexManager().setStatusCode("1000");
                            }

                            // Multi-host sets commit with an explicit list of index names built by
                            // getDeserializedIndexNames; others use the plain commit.
                            if (set.isMultipleHostBackupSet())
                            {
                                fileBackup.commitIndexWithNames(getDeserializedIndexNames(set, fileBackup), bApplyChangesToDestStat, reuseDest, bSkipDeleteIndexFileFromServerRetention, false, false, callback, list);
                            }
                            else
                            {
                                fileBackup.commitIndex(bApplyChangesToDestStat, reuseDest, bSkipDeleteIndexFileFromServerRetention, false, false, callback, list);
                            }

                            if (bApplyChangesToDestStat && bResult != null)
                            {
                                bResult.setStatisticsApplied(bApplyChangesToDestStat);
                                if (bResult.hasSubIndexToClean())
                                {
                                  // Walks the cloud managers until get throws
                                  // IndexOutOfBoundsException; any other failure for one manager
                                  // is ignored and the loop moves on to the next index.
                                  for (int i = 0; ; i++)
                                  {
                                      try
                                      {
                                          CloudManager cm;
                                          try
                                          {
                                              cm = fileBackup.getCloudManagers().get(i);
                                          }
                                          catch (IndexOutOfBoundsException oob)
                                          {
                                              break;
                                          }
                                          String indexDir2 = fileBackup.getIndexPath(cm);
                                          String folderName = indexDir2 + cm.getPathSeparator() + "subindex";

                                          // Delete the sub-index files whose names are not UUIDs
                                          if (cm.exists(folderName))
                                          {
                                              TableIterator iter = cm.listDir(folderName);
                                              try
                                              {
                                                  while (iter.hasNext())
                                                  {
                                                      FileEntry2 entry = (FileEntry2) iter.next();

                                                      if (entry.getType().isFile())
                                                      {
                                                          String fileName = com.ixdaria.afc.util.FileUtil.getFileName(entry.getName());
                                                          // The whole name must match five groups of 8, 4, 4,
                                                          // 4 and 12 word characters;
                                                          // "a1b2c3d4-e5f6-a7b8-c9d0-e1f2a3b4c5d6" is kept,
                                                          // while "index.tmp" is deleted. Word characters
                                                          // include letters beyond hex and the underscore.
                                                          if (!fileName.matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"))
                                                          {
                                                              cm.deletePath(folderName + cm.getPathSeparator() + fileName);
                                                          }
                                                      }
                                                  }
                                              }
                                              finally
                                              {
                                                  iter.close();
                                              }
                                          }
                                      }
                                      catch (Throwable ignored)
                                      {
                                          // Do nothing
                                      }
                                  }
                                }
                            }

                            if (closeDest)
                            {
                                fileBackup.closeDestination();
                            }
                        }
                        finally
                        {
                            // In the innermost finally, so the local index is deleted even when
                            // the commit or sub-index cleanup throws.
                            if (bDeleteLocalIndex)
                            {
                                deleteLocalIndex(jobCtx, set, dest);
                            }
                        }
                    }
                }
            }
        }
        catch (TaskAbortedException te)
        {
            // Aborts and profile errors are logged and rethrown so callers can stop; retry-later
            // and all other failures are only logged.
            log.printError(Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(te, true) }));
            throw te;
        }
        catch (UserProfileException me)
        {
            log.printError(Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(me, true) }));
            throw me;
        }
        catch (RetryLaterException c)
        {
            log.printError(Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(c, true) }));
            log.error("IntegrityCheckManager.integrityCheck", Messages.messages.getMessage("INT_CHECK_RUN_LATER", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(c, IntegrityCheck.debugEnabled) }));
        }
        catch (Throwable t)
        {
            log.printError(Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(t, true) }));
            log.error("IntegrityCheckManager.integrityCheck", Messages.messages.getMessage("INT_CHECK_FAILED", jobCtx.getLanguage(), new Object[] { dest.getID(), ErrorFormatter.format(t, IntegrityCheck.debugEnabled) }));
        }
        finally
        {
            String endMsg = Messages.messages.getMessage("INT_CHECK_FINISHED", jobCtx.getLanguage(), new Object[] { set.getName(), dest.getName() });
            log.printMessage(endMsg);
            log.setProgressMessage(endMsg);

            // Sends the run's current severity to the IPC channel on every path, including after a
            // rethrow.
            sendPdicStatus(pdicThread, getSeverity());
        }
    }

    /**
     * Compares the destination's stored statistics with those recalculated by the check, field by
     * field. Server mode reads a fresh profile from the server, and any failure there, including a
     * null profile, becomes a UserProfileException. When isSimulateRun is true a mismatch is
     * flagged but nothing is written.
     */
    private void checkDestStatistics(JobContext jobCtx, CheckLog log, String setID, String destID, BackupStats bResult, boolean isSimulateRun) throws UserProfileException, IOException
    {
        User user;

        if (jobCtx.isServerMode())
        {
            try
            {
                user = jobCtx.fetchUser(null, ProfileSource.SERVER, true);
                if (user == null)
                {
                    throw new RuntimeException("[IntegrityCheckManager.checkDestStatistics] User profile is invalid.");
                }
            }
            catch (Throwable t)
            {
                throw new UserProfileException(Messages.messages.getMessage("FAILED_TO_GET_USER_PROFILE_FROM_SERVER", jobCtx.getLanguage(), new Object[] { t.getMessage() }));
            }
        }
        else
        {
            user = jobCtx.getUser();
        }

        BackupSet set = user.getBackupSet(setID);
        if (set == null)
        {
            throw new RuntimeException("[IntegrityCheckManager.checkDestStatistics] Backup set not found, ID: " + setID);
        }

        String setName = set.getName();
        AbstractDestination dest = set.getDestination(destID);
        String destName = dest.getName();

        Statistics stats = dest.getStatistics();
        StatisticsBean dataArea = stats.getDataArea();
        // Missing data or retention beans count as zero, so a destination with no stored
        // statistics mismatches any non-empty recalculation.
        long dataAreaSize = dataArea != null ? dataArea.getCompressedSize() : 0;
        long dataAreaUncompressedSize = dataArea != null ? dataArea.getUncompressedSize() : 0;
        long dataAreaFileCount = dataArea != null ? dataArea.getFileCount() : 0;

        StatisticsBean deletedFile = stats.getRetentionArea();
        long deletedFileSize = deletedFile != null ? deletedFile.getCompressedSize() : 0;
        long deletedFileUncompressedSize = deletedFile != null ? deletedFile.getUncompressedSize() : 0;
        long deletedFileCount = deletedFile != null ? deletedFile.getFileCount() : 0;

        StatisticsBean dedup = stats.getDedupeSaving();
        long fileOriginalSize = dedup.getCompressedSize();
        long sourceDataSize = dedup.getUncompressedSize();

        if (log != null)
        {
            String msg = Messages.messages.getMessage("INT_CHECK_EXISTING_DEST_STATISTICS", jobCtx.getLanguage(), new Object[] { setName, destName }) + ": ";

            // Data and retention area figures are reported only in server mode; deduplication
            // figures are reported in every mode.
            if (jobCtx.isServerMode())
            {
                msg += Messages.messages.getMessage("DATA_AREA_COMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(dataAreaSize) + ", " +
                       Messages.messages.getMessage("DATA_AREA_UNCOMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(dataAreaUncompressedSize) + ", " +
                       Messages.messages.getMessage("DATA_AREA_FILE_COUNT", jobCtx.getLanguage()) + ": " + dataAreaFileCount + ", " +
                       Messages.messages.getMessage("RETENTION_AREA_COMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(deletedFileSize) + ", " +
                       Messages.messages.getMessage("RETENTION_AREA_UNCOMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(deletedFileUncompressedSize) + ", " +
                       Messages.messages.getMessage("RETENTION_AREA_FILE_COUNT", jobCtx.getLanguage()) + ": " + deletedFileCount + ", ";
            }

            // The saving is uncompressed size minus compressed size; for example 1000 and 400
            // bytes report a saving of 600.
            msg += Messages.messages.getMessage("DEDUPLICATION_SAVING_UNCOMPRESSED_DEDUPE_SIZE", jobCtx.getLanguage()) + ": " + formatSize(sourceDataSize - fileOriginalSize) + ", " +
                   Messages.messages.getMessage("DEDUPLICATION_SAVING_COMPRESSED_ORIGINAL_SIZE", jobCtx.getLanguage()) + ": " + formatSize(fileOriginalSize) + ", " +
                   Messages.messages.getMessage("DEDUPLICATION_SAVING_UNCOMPRESSED_ORIGINAL_SIZE", jobCtx.getLanguage()) + ": " + formatSize(sourceDataSize);

            log.info("IntegrityCheckManager.checkDestStatistics", msg);
        }

        // A null result makes every recalculated value zero.
        long recalcDataAreaSize = bResult != null ? bResult.compressedSize : 0;
        long recalcDataAreaUncompressedSize = bResult != null ? bResult.uncompressedSize : 0;
        long recalcDataAreaFileCount = bResult != null ? bResult.fileCount : 0;

        long recalcDeletedFileSize = bResult != null ? bResult.retentionCompressedSize : 0;
        long recalcDeletedFileUncompressedSize = bResult != null ? bResult.retentionUncompressedSize : 0;
        long recalcDeletedFileCount = bResult != null ? bResult.retentionFileCount : 0;

        long recalcSourceFileOriginalSize = bResult != null ? bResult.getDedupeCompressedSize() : 0;

        long recalcSourceDataSize = bResult != null ? bResult.getDedupeUncompressedSize() : 0;

        if (log != null)
        {
            String msg = Messages.messages.getMessage("INT_CHECK_RECALCULATED_DEST_STATISTICS", jobCtx.getLanguage(), new Object[] { setName, destName }) + ": ";

            if (jobCtx.isServerMode())
            {
                msg += Messages.messages.getMessage("DATA_AREA_COMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(recalcDataAreaSize) + ", " +
                Messages.messages.getMessage("DATA_AREA_UNCOMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(recalcDataAreaUncompressedSize) + ", " +
                Messages.messages.getMessage("DATA_AREA_FILE_COUNT", jobCtx.getLanguage()) + ": " + recalcDataAreaFileCount + ", " +
                Messages.messages.getMessage("RETENTION_AREA_COMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(recalcDeletedFileSize) + ", " +
                Messages.messages.getMessage("RETENTION_AREA_UNCOMPRESSED_SIZE", jobCtx.getLanguage()) + ": " + formatSize(recalcDeletedFileUncompressedSize) + ", " +
                Messages.messages.getMessage("RETENTION_AREA_FILE_COUNT", jobCtx.getLanguage()) + ": " + recalcDeletedFileCount + ", ";
            }

            msg += Messages.messages.getMessage("DEDUPLICATION_SAVING_UNCOMPRESSED_DEDUPE_SIZE", jobCtx.getLanguage()) + ": " + formatSize(recalcSourceDataSize - recalcSourceFileOriginalSize) + ", " +
                   Messages.messages.getMessage("DEDUPLICATION_SAVING_COMPRESSED_ORIGINAL_SIZE", jobCtx.getLanguage()) + ": " + formatSize(recalcSourceFileOriginalSize) + ", " +
                   Messages.messages.getMessage("DEDUPLICATION_SAVING_UNCOMPRESSED_ORIGINAL_SIZE", jobCtx.getLanguage()) + ": " + formatSize(recalcSourceDataSize);

            log.info("IntegrityCheckManager.checkDestStatistics", msg);
        }

        // All eight values must match exactly; a single differing file count marks the statistics
        // incorrect.
        if ((dataAreaSize == recalcDataAreaSize) &&
            (dataAreaUncompressedSize == recalcDataAreaUncompressedSize) &&
            (dataAreaFileCount == recalcDataAreaFileCount) &&
            (deletedFileSize == recalcDeletedFileSize) &&
            (deletedFileUncompressedSize == recalcDeletedFileUncompressedSize) &&
            (deletedFileCount == recalcDeletedFileCount) &&
            (fileOriginalSize == recalcSourceFileOriginalSize) &&
            (sourceDataSize == recalcSourceDataSize))
        {
            if (log != null)
            {
                log.info("IntegrityCheckManager.checkDestStatistics", Messages.messages.getMessage("INT_CHECK_DEST_STATISTICS_IS_CORRECT", jobCtx.getLanguage(), new Object[] { setName, destName }));
            }
            bResult.setStatisticsIncorrect(false);
        }
        else
        {
            if (log != null)
            {
                log.info("IntegrityCheckManager.checkDestStatistics", Messages.messages.getMessage("INT_CHECK_DEST_STATISTICS_IS_INCORRECT", jobCtx.getLanguage(), new Object[] { setName, destName }));
            }
            bResult.setStatisticsIncorrect(true);
            if (isSimulateRun)
            {
                // In a dry run the mismatch is flagged on the result but neither written nor
                // announced.
                return;
            }
            IndexChecker.updateStatistics(jobCtx, set.getID(), dest.getID(), recalcDataAreaSize, recalcDataAreaUncompressedSize, recalcDataAreaFileCount, recalcDeletedFileSize, recalcDeletedFileUncompressedSize, recalcDeletedFileCount, recalcSourceFileOriginalSize, recalcSourceDataSize);

            // Writes the recalculated values for this set and destination, then notifies listeners
            // that statistics changed.
            jobCtx.notifyStatisticsChanged(set.getID(), dest.getID(), false, false, false, true, true, false);
        }
    }

    /**
     * Formats a byte count followed by "B".
     */
    private static String formatSize(long bytes)
    {
        // Appends "B" to whatever SizeFormatter returns for the byte count.
        return com.ixdaria.afc.util.SizeFormatter.format(bytes) + "B";
    }

    private void deleteLocalIndex(JobContext jobCtx, BackupSet set, AbstractDestination dest) throws IOException
    {
        String extractDir = jobCtx.getLocalDir(set, dest);
        // Removes only the "index" folder inside the set's local directory for this destination;
        // other contents stay.
        com.ixdaria.afc.util.FileUtil.deleteAll(new File(extractDir, "index"));
    }

    private void updateCrcLog(BackupSet set, AbstractDestination dest, BackupStats bResult) throws IOException
    {
        String setID = set.getID();
        String setName = set.getName();
        String setType = set.getType();
        // A new session name is made on each call, so each check gets its own log entries.
        String sessionName = DateParser.createSessionName();
        String destID = dest.getID();
        String destName = dest.getName();
        String destType = dest.getDisplayType();

        // Logs a transfer of zero plus the removed size, then the total size as data plus
        // retention compressed bytes; for example 700 and 300 are logged as 1000.
        destinationCache.logTransfer(setID, setName, setType, sessionName, destID, destName, destType, 0L, bResult.removedSize, "CRC");
        destinationCache.logSize(setID, setName, setType, sessionName, destID, destName, destType, bResult.compressedSize + bResult.retentionCompressedSize, "CRC");
        destinationCache.refresh(dest);
    }

    /**
     * For every cloud manager of the job, scans the destination root and handles folders whose
     * names are only digits. Folders not listed in alBackupIDs are reported and, outside test
     * runs, deleted. Abort is checked for each entry, and the iterator is closed even when the
     * scan throws.
     */
    public void removeOrphanFolders(JobContext jobCtx, com.ixdaria.obx.core.backup.file.FileBackupJob fileDestination, ArrayList alBackupIDs, AbstractDestination dest, CheckLog log, boolean isTestRun) throws TaskAbortedException
    {
        for (int i = 0; ; ++i)
        {
            CloudManager cm;
            try
            {
                cm = fileDestination.getCloudManagers().get(i);
            }
            catch (IndexOutOfBoundsException oob)
            {
                break;
            }

            TableIterator iter = cm.listDir("");
            if (iter != null)
            {
                try
                {
                    while (iter.hasNext())
                    {
                        FileEntry2 entry = (FileEntry2) iter.next();

                        boolean isTimestamp = false;
                        // Thirteen or more digits and nothing else; "1234567890123" qualifies
                        // while "123456789012" and "abc" are ignored.
                        if (entry.getName().matches("^[\\d]{13,}$"))
                        {
                            isTimestamp = true;
                        }
                        if (aborted)
                        {
                            throw new TaskAbortedException("");
                        }

                        if (isTimestamp)
                        {
                            // Current folder
                            boolean isCurrent = false;
                            // Exact string match against the given IDs; a null list would throw
                            // here once a digit-only folder is found.
                            for (Iterator iter2 = alBackupIDs.iterator(); iter2.hasNext(); )
                            {
                                String backupID = (String) iter2.next();
                                if (backupID.equals(entry.getName()))
                                {
                                    isCurrent = true;
                                    break;
                                }
                            }
                            if (!isCurrent)
                            {
                                // Orphan folder
                                String name = entry.getName();
                                String mesg = Messages.messages.getMessage("INT_CHECK_REMOVE_DIR", jobCtx.getLanguage(), new Object[] { name, dest.getName() });
                                log.printMessage(mesg);
                                log.setProgressMessage(mesg);
                                // Test runs still print and show the removal message, so the
                                // report matches what a real run would delete.
                                if (!isTestRun)
                                {
                                    cm.deletePath(name);
                                }
                            }
                        }
                    }
                }
                finally
                {
                    iter.close();
                }
            }
        }
    }

    protected PeriodicTask getTask()
    {
        // Returns the monitor of the current run, or null when none was given.
        return periodicTask;
    }

    @Override
    protected void cleanup()
    {
        // Runs in both entry points' finally blocks and before the save prompt, so one run may
        // release the entry more than once.
        checkRegistry.release("IntegrityCheck");
    }

    @Override
    public void stop()
    {
        // Sets the aborted field so the check loops stop, and aborts the monitor task.
        aborted = true;
        // Without a monitor only the flag is set, and the check ends when a loop next polls
        // aborted.
        AbortableTask task = getTask();
        if (task != null)
        {
            task.abort();
        }
    }

    private void resetFlags()
    {
        hasError = false;
        hasWarning = false;

        // Clearing aborted here means a stop() before a run starts has no effect on that run.
        aborted = false;
    }

    /**
     * Writes the start line. Test mode adds a note, non-QUICK modes add the diagnostics header and
     * footer, and the message is chosen by set count and whether a destination is given. An empty
     * set list would throw on get(0); both entry points pass one-element lists.
     */
    private void printJobStart(JobContext jobCtx, CheckLog log, List setID, AbstractDestination dest, VerifyMode vmode, boolean bCheckCRC, boolean bRebuild)
    {
        boolean isTestRun = vmode == VerifyMode.TEST;
        if (isTestRun)
        {
            log.info("IntegrityCheckManager.printJobStart", Messages.messages.getMessage("INT_CHECK_TEST_MODE", jobCtx.getLanguage()));
        }

        boolean isBackupRun = vmode == VerifyMode.QUICK;
        if (!isBackupRun)
        {
            log.info("IntegrityCheckManager.printJobStart", RemoteDiagnostics.getHeader(jobCtx));
            log.printError(RemoteDiagnostics.getFooter());
        }

        String checkCRCFlag = getCrcFlag(jobCtx, bCheckCRC);
        String rebuildIndexFlag = getRebuildFlag(jobCtx, bRebuild);
        // Suffix of the form ", " + lowercased rebuild-index label + " " + flag, appended to every
        // start and end message.
        String addonMessage = ", " + Messages.messages.getMessage("REBUILD_INDEX", jobCtx.getLanguage()).toLowerCase() + " " + rebuildIndexFlag;

        String message = "";
        if (setID.size() > 1)
        {
            // All backup set
            message = Messages.messages.getMessage("INT_CHECK_ALL_BS_START", jobCtx.getLanguage(), new Object[] { checkCRCFlag }) + addonMessage;
        }
        else
        {
            BackupSet set = (BackupSet) setID.get(0);
            if (set != null)
            {
                if (dest != null)
                {
                    // One destination
                    message = Messages.messages.getMessage("INT_CHECK_ONE_DEST_START", jobCtx.getLanguage(), new Object[] { set.getName(), set.getID(), dest.getName(), dest.getID(), checkCRCFlag }) + addonMessage;
                }
                else
                {
                    // One backup set
                    message = Messages.messages.getMessage("INT_CHECK_ALL_DEST_SRART", jobCtx.getLanguage(), new Object[] { set.getName(), set.getID(), checkCRCFlag }) + addonMessage;
                }
            }
        }

        log.logJobStart("IntegrityCheckManager.printJobStart", message);

        // Only non-QUICK runs are sent to the remote diagnostic logger.
        if (!isBackupRun)
        {
            // Remote diagnostic log
            jobCtx.getRemoteLogger().log("IntegrityCheckManager.printJobStart", "Utilities", message);
        }
    }

    /**
     * Writes the completion line. The job-end message follows the run's severity, while the local
     * log line uses the COMPLETED wording whatever the severity. As at start, only non-QUICK runs
     * reach the remote logger.
     */
    private void printJobEnd(JobContext jobCtx, CheckLog log, List backupSetList, AbstractDestination dest, VerifyMode vmode, boolean bCheckCRC, boolean bRebuild)
    {
        String checkCRCFlag = getCrcFlag(jobCtx, bCheckCRC);
        String rebuildIndexFlag = getRebuildFlag(jobCtx, bRebuild);
        String addonMessage = ", " + Messages.messages.getMessage("REBUILD_INDEX", jobCtx.getLanguage()).toLowerCase() + " " + rebuildIndexFlag;

        String message = "";
        String localLogMessage = "";
        if (backupSetList.size() > 1)
        {
            message = getAllBackupSetsEndMessage(jobCtx, bCheckCRC, bRebuild);
            localLogMessage = Messages.messages.getMessage("INT_CHECK_ALL_BS_COMPLETED", jobCtx.getLanguage(), new Object[] { checkCRCFlag }) + addonMessage;
        }
        else
        {
            BackupSet set = (BackupSet) backupSetList.get(0);
            if (set != null)
            {
                if (dest != null)
                {
                    message = getOneDestinationEndMessage(jobCtx, bCheckCRC, bRebuild, set, dest);
                    localLogMessage = Messages.messages.getMessage("INT_CHECK_ONE_DEST_COMPLETED", jobCtx.getLanguage(), new Object[] { set.getName(), set.getID(), dest.getName(), dest.getID(), checkCRCFlag }) + addonMessage;
                }
                else
                {
                    message = getAllDestinationsEndMessage(jobCtx, bCheckCRC, bRebuild, set);
                    localLogMessage = Messages.messages.getMessage("INT_CHECK_ALL_DEST_COMPLETED", jobCtx.getLanguage(), new Object[] { set.getName(), set.getID(), checkCRCFlag }) + addonMessage;
                }
            }
        }

        // getSeverity is read here, after the check, so errors and warnings raised during the run
        // are reflected.
        log.logJobEnd("IntegrityCheckManager.printJobEnd", message, getSeverity());

        boolean isBackupRun = vmode == VerifyMode.QUICK;
        if (!isBackupRun)
        {
            // Remote diagnostic log
            jobCtx.getRemoteLogger().log("IntegrityCheckManager.printJobEnd", "Utilities", message);
        }

        log.info("IntegrityCheckManager.printJobEnd", localLogMessage);
    }

    /**
     * Returns the maximum severity level.
     *
     * @return "INFO", "WARN", or "ERROR"
     */
    private String getSeverity()
    {
        // An error outranks a warning, so a run with both reports "ERROR".
        if (hasError)
        {
            return "ERROR";
        }
        else if (hasWarning)
        {
            return "WARN";
        }
        else
        {
            return "INFO";
        }
    }

    private String getCrcFlag(JobContext jobCtx, boolean useCRC)
    {
        if (useCRC)
        {
            return Messages.messages.getMessage("INT_CHECK_CRC_ENABLED", jobCtx.getLanguage());
        }
        else
        {
            return Messages.messages.getMessage("INT_CHECK_CRC_DISABLED", jobCtx.getLanguage());
        }
    }

    /**
     * Maps the rebuild switch to the same enabled and disabled labels that getCrcFlag uses.
     */
    private String getRebuildFlag(JobContext jobCtx, boolean rebuildIndex)
    {
        if (rebuildIndex)
        {
            return Messages.messages.getMessage("INT_CHECK_CRC_ENABLED", jobCtx.getLanguage());
        }
        else
        {
            return Messages.messages.getMessage("INT_CHECK_CRC_DISABLED", jobCtx.getLanguage());
        }
    }

    private String getAllBackupSetsEndMessage(JobContext jobCtx, boolean bCheckCRC, boolean bRebuild)
    {
        String checkCRCFlag = getCrcFlag(jobCtx, bCheckCRC);
        String rebuildIndexFlag = getRebuildFlag(jobCtx, bRebuild);
        String addonMessage = ", " + Messages.messages.getMessage("REBUILD_INDEX", jobCtx.getLanguage()).toLowerCase() + " " + rebuildIndexFlag;

        String message = "";
        // The same precedence as getSeverity picks the ERROR, WARN or OK wording.
        if (hasError)
        {
            message = Messages.messages.getMessage("INT_CHECK_ALL_BS_ERROR", jobCtx.getLanguage(), new Object[] { checkCRCFlag }) + addonMessage;
        }
        else if (hasWarning)
        {
            message = Messages.messages.getMessage("INT_CHECK_ALL_BS_WARN", jobCtx.getLanguage(), new Object[] { checkCRCFlag }) + addonMessage;
        }
        else
        {
            message = Messages.messages.getMessage("INT_CHECK_ALL_BS_OK", jobCtx.getLanguage(), new Object[] { checkCRCFlag }) + addonMessage;
        }
        return message;
    }

    private String getOneDestinationEndMessage(JobContext jobCtx, boolean bCheckCRC, boolean bRebuild, BackupSet set, AbstractDestination dest)
    {
        String backupSetName = set.getName();
        String backupSetID = set.getID();
        String destName = dest.getName();
        String destID = dest.getID();
        String checkCRCFlag = getCrcFlag(jobCtx, bCheckCRC);
        String rebuildIndexFlag = getRebuildFlag(jobCtx, bRebuild);
        String addonMessage = ", " + Messages.messages.getMessage("REBUILD_INDEX", jobCtx.getLanguage()).toLowerCase() + " " + rebuildIndexFlag;

        String message = "";
        // The same precedence as getSeverity; the message names both the set and the destination
        // with their IDs.
        if (hasError)
        {
            message = Messages.messages.getMessage("INT_CHECK_ONE_DEST_ERROR", jobCtx.getLanguage(), new Object[] { backupSetName, backupSetID, destName, destID, checkCRCFlag }) + addonMessage;
        }
        else if (hasWarning)
        {
            message = Messages.messages.getMessage("INT_CHECK_ONE_DEST_WARN", jobCtx.getLanguage(), new Object[] { backupSetName, backupSetID, destName, destID, checkCRCFlag }) + addonMessage;
        }
        else
        {
            message = Messages.messages.getMessage("INT_CHECK_ONE_DEST_OK", jobCtx.getLanguage(), new Object[] { backupSetName, backupSetID, destName, destID, checkCRCFlag }) + addonMessage;
        }
        return message;
    }

    private String getAllDestinationsEndMessage(JobContext jobCtx, boolean bCheckCRC, boolean bRebuild, BackupSet set)
    {
        String destSetName = set.getName();
        String destSetID = set.getID();
        String checkCRCFlag = getCrcFlag(jobCtx, bCheckCRC);
        String rebuildIndexFlag = getRebuildFlag(jobCtx, bRebuild);
        String addonMessage = ", " + Messages.messages.getMessage("REBUILD_INDEX", jobCtx.getLanguage()).toLowerCase() + " " + rebuildIndexFlag;

        String message = "";
        // The same precedence as getSeverity, for one set across all its destinations.
        if (hasError)
        {
            message = Messages.messages.getMessage("INT_CHECK_ALL_DEST_ERROR", jobCtx.getLanguage(), new Object[] { destSetName, destSetID, checkCRCFlag }) + addonMessage;
        }
        else if (hasWarning)
        {
            message = Messages.messages.getMessage("INT_CHECK_ALL_DEST_WARN", jobCtx.getLanguage(), new Object[] { destSetName, destSetID, checkCRCFlag }) + addonMessage;
        }
        else
        {
            message = Messages.messages.getMessage("INT_CHECK_ALL_DEST_OK", jobCtx.getLanguage(), new Object[] { destSetName, destSetID, checkCRCFlag }) + addonMessage;
        }
        return message;
    }

    /**
     * Collects index file names for multi-host commits. Three set types, compared as strings, use
     * MapiUtil with the set's application version and each file's backup time; one more type uses
     * VirtualizationUtil. Other types yield an empty list, duplicates are dropped through a linear
     * contains check, and the iterator is closed on every exit.
     */
    private ArrayList getDeserializedIndexNames(BackupSet set, com.ixdaria.obx.core.backup.file.FileBackupJob fileBackup) throws IndexReadException
    {
        ArrayList alDeserializedIndexName = new ArrayList();

        FileEntryIterator iter = fileBackup.getIndexManager().listIndexFiles();
        try
        {
            while (iter.hasNext())
            {
                BackupFile indexBackupFile = iter.nextFile();
                if ("Microsoft Exchange Server".equals(set.getType()) || "Microsoft Exchange Mail".equals(set.getType()) || "Microsoft Exchange Mail (MAPI)".equals(set.getType()))
                {
                    if (com.ixdaria.afc.microsoft.exchange.mapi.MapiUtil.isIndexName(set.getApplicationVersion(), indexBackupFile.getName(), indexBackupFile.getBackupTime()) && !alDeserializedIndexName.contains(indexBackupFile.getName()))
                    {
                        if (IntegrityCheck.debugEnabled)
                        {
                            System.out.println("[IntegrityCheckManager.getDeserializedIndexName] Add index name: " + indexBackupFile.getName() + "; Size of alIndexName: " + alDeserializedIndexName.size());
                        }
                        alDeserializedIndexName.add(indexBackupFile.getName());
                    }
                }
                else if ("Microsoft Windows Virtualization".equals(set.getType()))
                {
                    if (com.ixdaria.afc.microsoft.VirtualizationUtil.isIndexName(indexBackupFile.getName()) && !alDeserializedIndexName.contains(indexBackupFile.getName()))
                    {
                        if (IntegrityCheck.debugEnabled)
                        {
                            System.out.println("[IntegrityCheckManager.getDeserializedIndexName] Add index name: " + indexBackupFile.getName() + "; Size of alIndexName: " + alDeserializedIndexName.size());
                        }
                        alDeserializedIndexName.add(indexBackupFile.getName());
                    }
                }
            }
        }
        finally
        {
            iter.close();
        }

        return alDeserializedIndexName;
    }

    private void sendPdicStatus(IpcChannel pdicThread, String status)
    {
        // Nothing is sent without a channel or after it has stopped.
        if (pdicThread == null || pdicThread.isStopped())
        {
            return;
        }

        // Up to six attempts: the first send plus five retries, each retry preceded by a 120000
        // sleep through Idle. After the sixth failure trialTime is 5, which is not below 5, so the
        // loop gives up silently.
        int trialCount = 5;
        int trialTime = 0;
        while (true)
        {
            try
            {
                pdicThread.sendStatus(status);
                break;
            }
            catch (Exception e)
            {
                if (trialTime < trialCount)
                {
                    new Idle().sleep(120000L);
                    trialTime++;
                }
                else
                {
                    break;
                }
            }
        }
    }

    /**
     * Records the time and version of the last check on the user's copy of the destination and
     * writes it out.
     */
    private void finishDestinationCheck(JobContext jobCtx, BackupSet set, AbstractDestination dest, VerifyMode vmode, IpcChannel pdicThread, BackupStats bResult) throws IOException
    {
        // Skipped for a missing result, for a dry-run result that came from IPC, and while an IPC
        // channel has not completed.
        if (bResult == null)
        {
            return;
        }

        if (vmode.isDryRun() && bResult.isFromPdic())
        {
            return;
        }

        if (pdicThread != null && !pdicThread.isCompleted())
        {
            return;
        }

        User user = jobCtx.getUser();
        String setID = set.getID();
        String destID = dest.getID();
        BackupSet backupSet = user.getBackupSet(setID);
        // The set and destination are looked up again in the current user profile; if either is
        // missing, nothing is recorded.
        AbstractDestination srcDest = backupSet != null ? backupSet.getDestination(destID) : null;
        if (srcDest != null)
        {
            Statistics srcStat = srcDest.getStatistics();
            long currentTime = System.currentTimeMillis();
            String version = jobCtx.getVersionInfo().getVersion();
            srcStat.setLastDICTime(currentTime);
            srcStat.setLastDICVersion(version);
            if (vmode == VerifyMode.QUICK)
            {
                // Quick runs also mark that the IPC-coordinated check ran.
                srcStat.setPDICRun(true);
            }

            try
            {
                user.writeDestinationDICStatus(jobCtx, setID, destID);
            }
            catch (Throwable e)
            {
                // Write failures are swallowed so a failed status write does not fail the check;
                // the trace is printed only in debug mode.
                if (IntegrityCheck.debugEnabled)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Remote diagnostic logging for data integrity check or backup.
     */
    protected void logCheckStart(JobContext jobCtx, String backupSetID, String destID, String emailID, CheckLog log)
    {
        String timestamp = DateParser.createTimestamp();
        String startLog = Messages.messages.getMessage("LOG_START_DATA_INTEGRITY_CHECK_FAILED_MSG", jobCtx.getLanguage());
        // Tags the record "integrity-check" with the current timestamp and build number, using the
        // localized message as its text.
        RemoteDiagnostics.logStart(jobCtx, "integrity-check", backupSetID, destID, emailID, timestamp, jobCtx.getVersionInfo().getBuild(), null, log, this, startLog);
    }

    /**
     * Remote diagnostic logging for data integrity check or backup.
     */
    protected void logCheckEnd(JobContext jobCtx, String backupSetID, String destID, String emailID, CheckLog log)
    {
        String timestamp;
        String endLog;

        // Failures are caught and reported with their reason so the caller's finally cleanup can
        // continue past a failed end record.
        try
        {
            timestamp = DateParser.createTimestamp();
            endLog = Messages.messages.getMessage("LOG_END_DATA_INTEGRITY_CHECK_FAILED_MSG", jobCtx.getLanguage());
            RemoteDiagnostics.logEnd(jobCtx, "integrity-check", backupSetID, destID, emailID, timestamp, jobCtx.getVersionInfo().getBuild(), null, 0L, 0L, 0, log, this, endLog);
        }
        catch (Throwable t)
        {
            endLog = Messages.messages.getMessage("LOG_END_DATA_INTEGRITY_CHECK_FAILED_MSG", jobCtx.getLanguage());
            log.printFailure(Messages.messages.getMessage("MSG_WITH_REASON", jobCtx.getLanguage(), new Object[] { endLog, t.getMessage() }));
        }
    }

    /**
     * Rewrites file events from a log source into a recovering-file message built from the file's
     * local path, file name and name, and echoes that message to the source logger or to the check
     * log's progress. Any other event is returned unchanged.
     */
    public static ListenerEvent toRecoveringEvent(ListenerEvent evt)
    {
        Object obj = evt.getSource();
        Object msg = evt.getData();
        if (obj instanceof LogSource && msg instanceof FileEvent)
        {
            // The cast assumes the event's file is a BackupFile; any other type throws
            // ClassCastException.
            BackupFile bf = (BackupFile) ((FileEvent) msg).getFile();
            String name = bf.getName();
            String fileName = bf.getFileName();
            String localPath = bf.getLocalPath();
            String logMsg = Messages.messages.getMessage("INT_CHECK_RECOVERING_FILE", localPath, fileName, name);
            evt = new ListenerEvent((LogSource) obj, logMsg);
            if (obj instanceof BackupLogger)
            {
                ((BackupLogger) obj).printMessage(logMsg);
            }
            else if (obj instanceof CheckLog)
            {
                ((CheckLog) obj).setProgressMessage(logMsg);
            }
        }

        return evt;
    }

    /**
     * Starts the keep-alive on a daemon thread named with the task's hash code; the caller owns
     * the returned task and must stop it, which checkBackupSet does in its finally.
     */
    private com.ixdaria.obx.core.backup.file.KeepAliveTask startKeepAlive(JobContext jobCtx, String backupSetID, String destID, String emailID)
    {
        com.ixdaria.obx.core.backup.file.KeepAliveTask raf = new com.ixdaria.obx.core.backup.file.KeepAliveTask(jobCtx, backupSetID, destID, emailID, "integrity-check");
        Thread rafThread = new Thread(raf, "IntegrityCheckUpKeepAlive-" + raf.hashCode());
        rafThread.setDaemon(true);
        rafThread.start();

        return raf;
    }
}
