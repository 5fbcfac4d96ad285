/*
 * Runs a data integrity check of one backup set against one destination, logging progress and a
 * summary whose level follows the error and warning flags. runCheck starts the log thread and a
 * JobLogger, then checkBackupSet guards the run, with a monitor in non-quick modes or an IPC
 * watcher for quick checks of multiple-host sets, before calling checkDestination.
 * checkDestination opens a backup session, optionally migrates or recovers the index, and hands
 * the session to a CheckRunner. A RecoverableException makes it retry once in recovery mode, and a
 * session that is not committed has its local index folder deleted. stop() may come from another
 * thread: it sets the volatile aborted flag, which the destination loop and the stale-folder scan
 * poll, and aborts the log file.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.DirUtil;
import com.ixdaria.afc.util.SizeUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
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
import java.util.List;

public class IntegrityCheckManager extends AbstractIntegrityCheck
{
    /**
     * Receives the CRC and compressed-size records in writeDestinationStatus, and is synced for
     * the destination before each check and after each write.
     */
    private DestinationWriter destinationWriter;
    /**
     * Worker for the session most recently opened in checkDestination; it is replaced on every
     * attempt, including the recovery retry.
     */
    private CheckRunner checkRunner;
    /**
     * Log of the current run, set by runCheck; it stays null until the first run, which is why
     * stop() checks it before aborting.
     */
    private IntegrityCheckLog logFile;
    /**
     * Cleared by resetFlags at the start of each run; getResultLevel and the summary builders read
     * this flag and hasWarnings, with errors taking precedence over warnings.
     */
    boolean hasErrors = false;
    boolean hasWarnings = false;
    /**
     * Volatile because stop() can run on a thread other than the check; polled before each
     * destination and for each listed index subfolder.
     */
    private volatile boolean aborted = false;
    private TaskManager taskManager = null;
    
    /**
     * @param dw It is used to store the CRC values.
     */
    public IntegrityCheckManager(DestinationWriter dw, TaskManager taskManager)
    {
        this.destinationWriter = dw;
        this.taskManager = taskManager;
        // Registration happens once, in the constructor, while releaseTask gives up the
        // "IntegrityCheck" task at the end of every run.
        this.taskManager.register(this);
    }

    /**
     * Returns the collected result, or null when bs is null, the set was skipped, a destination
     * produced no stats, or the check was interrupted. Flags are reset before the null check, so a
     * result level left over from an earlier run cannot carry into this one.
     */
    public IntegrityCheckResult runCheck(JobContext ctx, BackupSet bs, AbstractDestination ad, CheckMode mode, boolean clic,
                                         LogFilter logFilter, ArrayList alIndexName, IntegrityCheckLog integrityCheckLog)
    throws IntegrityCheckException, IOException
    {
        resetFlags();
        if (bs == null)
            return null;
        
        // The destination must be initialised before any logging or checking starts, because later
        // steps open sessions and index folders through ctx.
        ctx.initDestination(bs, ad, true);        
        
        this.logFile = integrityCheckLog;
        IntegrityCheckResult result = null;
        // For example, a set named Mail checked on destination Cloud1 with CRC enabled runs its
        // log thread as "[IntegrityCheck] Mail, Cloud1, bCheckCRC=true".
        String threadName = "[IntegrityCheck] " + bs.getName() + ", " + ad.getName() + ", bCheckCRC=" + clic;
        // The log file runs on a daemon thread, so it cannot keep the JVM alive on its own; it is
        // closed in the outermost finally.
        Thread jt = new Thread(logFile, threadName);
        jt.setDaemon(true);
        jt.start();
        try
        {
            // Wrapped in a one-element list because printJobStart and printJobEnd pick their
            // wording by list size; with one set they use the per-destination messages.
            ArrayList alBackupSet = new ArrayList();
            alBackupSet.add(bs);
            
            JobLogger jl = new JobLogger();
            // Events go both to the utilities log listener bound to this manager's log file and to
            // the caller's I/O filter.
            jl.addListener(new UtilitiesLogListener(this, taskManager, logFile, "Utilities"));
            jl.addListener(logFilter);  // bind the low level, I/O filter.
            try
            {
                printJobStart(ctx, jl, alBackupSet, ad, mode, clic);
                try
                {
                    // checkBackupSet works on a list of destinations, so the single destination is
                    // wrapped in one.
                    ArrayList alDestination = new ArrayList(1);
                    alDestination.add(ad);
                    result = checkBackupSet(ctx, bs, alDestination, mode, clic, alIndexName, jl);
                }
                catch(CheckInterruptedException ex)
                {
                    // An abort through stop() surfaces as CheckInterruptedException; it is logged
                    // as a warning and result stays null instead of the exception reaching the
                    // caller.
                    jl.logWarning("IntegrityCheckManager.runCheck", MessageBundle.instance.getMessage("INT_CHECK_INTERRUPTED", ctx.getLocale()));
                }
                finally
                {
                    // Runs after success, interruption and failure alike, so the summary is
                    // written and the task released before the logger closes.
                    printJobEnd(ctx, jl, alBackupSet, ad, clic);
                    releaseTask();                
                }            
            }
            finally
            {
                jl.close();
            }
        }
        finally
        {
            // Closing the log file comes last, after the JobLogger has flushed its end messages;
            // sessions are released only when the context is server managed.
            logFile.close();
            if (ctx.isServerManaged())
                BackupSession.releaseAll(ctx);
        }
        return result;
    }

    /**
     * Checks each listed destination in order and adds its stats to one IntegrityCheckResult. It
     * returns null on empty input, on a skip, or as soon as a destination yields no stats, which
     * discards the stats already collected for earlier destinations.
     */
    private IntegrityCheckResult checkBackupSet(JobContext ctx, BackupSet bs, List list_dest, CheckMode mode, boolean clic, ArrayList alIndexName, 
                                                JobLogger logger)
    throws IntegrityCheckException, IOException
    {
        if (bs == null || list_dest == null || list_dest.isEmpty())
            return null; //safe guard.
        
        // One job id, built from the set's type and name, is shared by the monitor and by every
        // IPC watcher of this run.
        String jid = BackupSetMonitor.buildJobId(bs.getType(), bs.getName(), "DATA_INTEGRITY_CHECK");
        BackupSetMonitor monitor = null;
        // Only non-quick modes use the monitor, so in quick mode monitor stays null and the
        // finally block skips its shutdown.
        if (mode != CheckMode.QUICK)
        {
            //for quick check, this check is not done.
            monitor = new BackupSetMonitor(ctx.getMonitorDir(bs.getID()), jid, ctx.getLocale(), null);
            // A monitor skip is logged as an error and returns null, whereas a quick-mode skip
            // further down is only a notice.
            if (monitor.shouldSkip())
            {
                String reason = monitor.getReason();
                logger.logError("IntegrityCheckManager.checkBackupSetIntegrity", 
                              MessageBundle.instance.getMessage("INT_CHECK_SKIPPED", ctx.getLocale(), new Object[]{bs.getName(), reason}));
                return null; //return null because we don't know what is the result.
            }
            else
            {
                // Once started, the monitor is always shut down in the finally block below,
                // including when a later step returns or throws.
                monitor.start();            
            }
        }

        // Created lazily, so it stays null unless at least one IPC watcher was started.
        HashMap map_id_thread = null;
        
        //We create a IntegrityCheckResult which will be returned at the end.
        IntegrityCheckResult icResult = new IntegrityCheckResult(bs.getID(), bs.getName());           

        try
        {   
            for (Iterator it = list_dest.iterator(); it.hasNext(); )
            {
                // The abort flag is checked before each destination, so a stop() takes effect
                // between destinations or inside the stale-folder scan.
                if (aborted)
                    throw new CheckInterruptedException("");
                
                AbstractDestination ad = (AbstractDestination)it.next();
                
                //For a multiple host backup set in quick mode, watch the ipc folder of the index.
                CloudIpcThread thread_job_loader = null;
                // Only quick checks of multiple-host sets watch the index IPC folder; all other
                // runs pass a null job loader to checkDestination.
                if (mode == CheckMode.QUICK && bs.isMultipleHostBackupSet()) 
                {
                    String strIndexDir = IndexPathBuilder.getIndexPath(ctx.getUser().getID(), bs.getID(), bs.isReadOnly());
                    ArchiveFolder afIndexDir;
                    
                    if (ad instanceof PooledDestination) 
                    {
                        // For pooled destination, the last destination is used
                        List al_dest = ((PooledDestination) ad).getDestinationList();
                        // The pool's last entry supplies the index folder; for a pool of three
                        // destinations, the one at index 2 is used.
                        AbstractDestination lastDest = (AbstractDestination) al_dest.get(al_dest.size() - 1);
                        afIndexDir = ctx.openIndexFolder(bs, bs.getAccessInfo(lastDest.getID()), lastDest, logger);
                    } 
                    else
                    {
                        afIndexDir = ctx.openIndexFolder(bs, bs.getAccessInfo(ad.getID()), ad, logger);
                    }
                    
                    // The watched path is the index path with "/ipc" appended, and the watcher
                    // uses this host's name and the shared job id.
                    thread_job_loader = new CloudIpcThread(
                            afIndexDir,
                            strIndexDir + "/" + "ipc",                            
                            bs.getName(), 
                            Settings.getHostName(), 
                            jid, ctx.getLocale(), null);
                    
                    // When the watcher asks to skip, the method returns null before starting it;
                    // the finally block still shuts down any watcher started for an earlier
                    // destination.
                    if (thread_job_loader.shouldSkip()) {
                        //the check of this backup set is skipped, with the reason logged.
                        String reason = thread_job_loader.getReason();
                        logger.logNotice("IntegrityCheckManager.checkBackupSetIntegrity", MessageBundle.instance.getMessage("INT_CHECK_SKIPPED", ctx.getLocale(), new Object[]{bs.getName(), reason}));
                        return null; //the quick check can be skipped.
                    }                   
                    else {
                        thread_job_loader.start();
                        if (map_id_thread == null)
                            map_id_thread = new HashMap();
                        
                        // Keyed by destination id, so the finally block can shut down every
                        // watcher that was started.
                        map_id_thread.put(ad.getID(), thread_job_loader);
                    }                
                }
                
                // Stale folders are never removed from this path, because removeStaleDir is passed
                // as false.
                CheckStats cs = checkDestination(ctx, logger, bs, ad, thread_job_loader, mode, clic, alIndexName, false);
                // A destination that yields no stats ends the whole set's check with null.
                if (cs == null)
                    return null;
                
                // Record the DIC time and version for the destination, unless a check-only run found corruption.
                if (!mode.isCheckOnly() || !cs.hasCorruption()) 
                {
                    // The destination is looked up again in the user's current profile instead of
                    // using ad, and the check time and version are stamped only if that lookup
                    // succeeds. A check-only run that found corruption skips the stamp, while a
                    // normal run stamps it even after corruption.
                    User user = ctx.getUser();                
                    String tag_bs_id = bs.getID();
                    String tag_dest_id = ad.getID();
                    BackupSet bsu = user.getBackupSet(tag_bs_id);
                    AbstractDestination d = (bsu != null) ? bsu.getDestination(tag_dest_id) : 
                                                                                               null;
                    if (d != null)
                    {
                        Statistics stat = d.getStatistics();  
                        stat.setLastDICTime(System.currentTimeMillis());
                        stat.setLastDICVersion(ctx.getProductInfo().getVersion());
                        try
                        {
                            // Any failure while saving the status is swallowed and printed only in
                            // debug mode, so it never fails the check itself.
                            user.writeDestinationDICStatus(ctx, tag_bs_id, tag_dest_id);
                        }
                        catch(Throwable tt)
                        {
                            if (Debug2.enabled)
                                tt.printStackTrace();
                        }
                    }                         
                } 
                                                  
                icResult.add(cs);
            }       
            return icResult;
        }
        finally
        {
            // Every started IPC watcher and the monitor are shut down on all exits: normal return,
            // skip, or exception.
            if (map_id_thread != null && !map_id_thread.isEmpty()) 
            {
                for (Iterator i = map_id_thread.values().iterator(); i.hasNext(); )
                {
                    CloudIpcThread job_loader = (CloudIpcThread)i.next();
                    job_loader.shutdown();
                }
            }
            
            if (monitor != null)
            {
                monitor.shutdown();
            }
        }          
    }
    
    /**
     * Checks one destination and returns its CheckStats. CheckInterruptedException and
     * IntegrityCheckException propagate; CloudException and any other Throwable, including a
     * second RecoverableException, are logged as errors and the possibly null result is returned.
     */
    private CheckStats checkDestination(JobContext ctx, JobLogger jobLogger, BackupSet bs, AbstractDestination ad,
                                        CloudIpcThread job_loader, CheckMode chkMode, boolean clic, ArrayList alIndexName, 
                                        boolean removeStaleDir)
    throws IntegrityCheckException, CheckInterruptedException
    {
        CheckStats result = null;
        String tag_start = MessageBundle.instance.getMessage("INT_CHECK_START", ctx.getLocale(), new Object[] { bs.getName(), ad.getName() });
        
        jobLogger.writeMessage(tag_start);
        jobLogger.showMessage(tag_start);
        
        // The handler forwards payloads of hub events to jobLogger only while this destination is
        // being checked; it is removed in the outer finally.
        IntegrityCheckHandler handler = new IntegrityCheckHandler(this, jobLogger);
        boolean recovering = false;
        
        this.eventHub.addListener(handler);
        
        try
        {
            // The writer is synced for the destination before the session opens, and again after
            // each status write.
            destinationWriter.syncDestination(ad);
            // The loop runs at most twice, a normal attempt and one recovery attempt; every other
            // path leaves it by return or throw.
            while (true)
            {
                BackupSession session = null;
                boolean checkOnly = chkMode.isCheckOnly();
                // a check-only run never commits the session
                boolean afterWrite = checkOnly;
                try
                {                
                    // On the retry, recovering is true, so the session is opened in recovery mode.
                    session = ctx.openSession(bs, ad, jobLogger, eventHub, BackupMode.FULL, checkOnly, recovering);
                    
                    // Only Office 365 Exchange Online sets migrate their index here. Migration is
                    // allowed only outside check-only runs, and a successful migration replaces
                    // the session with a download session that fetches the remote files.
                    if ("Office 365 Exchange Online".equals(bs.getType()))
                    {
                        // migrate the index to the latest version if needed
                        try
                        {
                            String strIndexDir = ctx.getIndexDir(bs, ad);
                            Logger logger = new Logger();
                            boolean enableMigration = !checkOnly;
                            boolean succ_migrated = ctx.migrateIndex(session, logger, strIndexDir, enableMigration);
                            if (succ_migrated)
                            {
                                // reopen the session to download the remote files
                                session = ctx.openDownloadSession(null, null, bs, ad, "", MessageBundle.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", MessageBundle.instance.getMessage("BS_START_DOWNLOAD_REMOTE_FILES")), 
                                                eventHub, null, new DiskListener(), strIndexDir, BackupMode.FULL, false, checkOnly, recovering, checkOnly);
                            }
                        }
                        catch (Exception e)
                        {
                            // The session is closed without commit and set to null, so the finally
                            // block skips it and no index folder is deleted; the IOException is
                            // logged as a failure by the outer Throwable handler.
                            session.close(false);
                            session = null;
                            throw new IOException("Failed to migrate Office 365 Exchange Online index before integrity check. Reason = " + e.getMessage(), e);
                        }
                    }
        
                    // On the retry, the index is recovered before the check runs, with start and
                    // end messages written around the recovery.
                    if (recovering)
                    {
                        IndexHandle indexHandle = session.getIndexHandle();
                        File indexFile = indexHandle.getIndexFile();
                        String tag_recover = MessageBundle.instance.getMessage("INT_CHECK_RECOVER_START", ctx.getLocale(), new Object[]{indexFile});
                        jobLogger.writeMessage(tag_recover);
                        jobLogger.showMessage(tag_recover);
                        
                        indexHandle.recover(jobLogger);
                        
                        tag_recover = MessageBundle.instance.getMessage("INT_CHECK_RECOVER_END", ctx.getLocale());            
                        jobLogger.writeMessage(tag_recover);
                        jobLogger.showMessage(tag_recover);
                    }
                    
                    // A new runner is created for each session, so a retry never reuses the runner
                    // of the failed attempt.
                    checkRunner = new CheckRunner(session, jobLogger);
                    
                    if (job_loader != null) {
                        // The IPC watcher reports backup activity to the runner while the check
                        // runs.
                        job_loader.setStatusListener(checkRunner); //for backup running check.
                    }
                    
                    if (removeStaleDir)
                        removeStaleDirs(ctx, session, alIndexName, ad, jobLogger, checkOnly);
        
                    //
                    // This is the main integrity check worker run!
                    //
                    result = checkRunner.run(ctx, chkMode, clic);
                    
                    // Statistics are compared only when the check produced stats and the mode asks
                    // for a statistics check; checkDestStatistics relies on result being non-null.
                    if (result != null && chkMode.isStatisticsCheck())
                    {
                        if (ctx.isServerManaged())
                            checkDestStatistics(ctx, jobLogger, bs.getID(), ad.getID(), result, checkOnly);
                        
                        // write CRC status to the destination unless it is a check-only run
                        if (!checkOnly)
                            writeDestinationStatus(session, bs, ad, result);
                    }
                }
                catch (RecoverableException e)
                {
                    // The failed session is then closed without commit and its local index folder
                    // deleted before the retry opens it again.
                    afterWrite = true;
                    if (recovering == false)
                    {
                        recovering = true;
                        String recoveryDir = BackupSession.getIndexPath(bs, ad);
                        String tag_recover = MessageBundle.instance.getMessage("INT_CHECK_RECOVER_START", ctx.getLocale(), new Object[]{recoveryDir});
                        jobLogger.writeMessage(tag_recover);
                        jobLogger.showMessage(tag_recover);
                        // The finally block below runs first, closing and cleaning up the failed
                        // session before the loop repeats with recovering set.
                        continue;
                    }
                    else
                    {
                        // A second RecoverableException during recovery is not retried; the outer
                        // Throwable handler logs it as a failed check.
                        throw e;
                    }
                }
                catch (Throwable t)
                {
                    // Any other failure also prevents the commit, so the index folder is
                    // discarded.
                    afterWrite = true;
                    throw t;
                }
                finally
                {
                    if (session != null)
                    {
                        try
                        {
                            final User user = ctx.getUser();
                            if (user != null)
                            {
                                // The context reloads the destination only when the user's
                                // destination settings changed through this session.
                                if (user.updateDestinationSettings(ctx, session))
                                {
                                    ctx.reloadDestination(session.getBackupSet().getID(), session.getDestination().getID());
                                }
                            }
                        }
                        finally
                        {
                            try
                            {   
                                // The skip request is honoured only when the session would
                                // otherwise commit; the session then closes without commit and its
                                // index folder is deleted.
                                if (afterWrite == false && job_loader != null && job_loader.shouldSkip()) 
                                {
                                    //the session is not committed if the job loader asks to skip the check.
                                    String reason = job_loader.getReason();
                                    jobLogger.logNotice("IntegrityCheckManager.checkBackupSetIntegrity", MessageBundle.instance.getMessage("INT_CHECK_SKIPPED", ctx.getLocale(), new Object[]{bs.getName(), reason}));
                                    afterWrite = true;
                                }
                                
                                // Multiple-host sets close only the index names gathered from the
                                // session, while other sets close the whole session; !afterWrite
                                // is the commit flag in both cases.
                                if (bs.isMultipleHostBackupSet()) {
                                    session.closeIndexes(getIndexNames(bs, session), !afterWrite, true);
                                }
                                else {
                                    session.close(!afterWrite);
                                }
                            }
                            finally
                            {
                                // Runs even if closing failed. A check-only run starts with
                                // afterWrite set, so it always deletes the local index folder of
                                // an opened session.
                                if (afterWrite) 
                                {
                                    //The session was not committed, so discard the local index folder.
                                    deleteIndexFolder(ctx, bs, ad);
                                }
                            }
                        }
                    }
                }
                // Reached only when an attempt completes without a RecoverableException.
                return result;
            }
        }
        catch(CheckInterruptedException ex) 
        {
            // Rethrown unchanged, so runCheck can log the interruption as a warning.
            throw ex;             
        }
        catch(IntegrityCheckException ex) 
        {
            throw ex;             
        }
        catch(CloudException e)
        {
            // Logged as a run-later error instead of failing the run; result holds stats only if
            // the failure came after checkRunner.run.
            String tag_err = MessageBundle.instance.getMessage("INT_CHECK_RUN_LATER", ctx.getLocale(), new Object[] { ad.getID(), Debug.describe(e) });
            jobLogger.logError("IntegrityCheckManager.integrityCheck", tag_err);
            return result;
        }
        catch(Throwable t)
        {
            String tag_err = MessageBundle.instance.getMessage("INT_CHECK_FAILED", ctx.getLocale(), new Object[] { ad.getID(), Debug.describe(t) });
            jobLogger.logError("IntegrityCheckManager.integrityCheck", tag_err);
            return result;
        }
        finally
        {
            // The handler is removed and the finished message written on every exit, including
            // rethrown exceptions.
            this.eventHub.removeListener(handler);
            
            tag_start = MessageBundle.instance.getMessage("INT_CHECK_FINISHED", ctx.getLocale(), new Object[] { bs.getName(), ad.getName() });
            jobLogger.writeMessage(tag_start);
            jobLogger.showMessage(tag_start);
        }
    }
    
    /**
     * Compares the statistics stored in a freshly loaded user profile with those recalculated by
     * the check, logs both sets, and marks cs correct or incorrect. Outside check-only mode,
     * differing values are written back through CheckRunner.updateStatistics.
     */
    private void checkDestStatistics(JobContext ctx, JobLogger jobLogger, String tag_bs_id, String tag_dest_id, CheckStats cs, boolean chkOnlyMode)
    throws IntegrityCheckException
    {
        // get user profile.
        User user = null;
        try
        {
            // A load failure or a null profile both become an IntegrityCheckException carrying the
            // server message key and the cause's text.
            user = ctx.loadUser();
            
            if (user == null)
                throw new RuntimeException("[IntegrityCheckManager.checkDestStatistics] User profile is invalid.");
        }
        catch(Throwable t)
        {
            throw new IntegrityCheckException(MessageBundle.instance.getMessage("FAILED_TO_GET_USER_PROFILE_FROM_SERVER",
                                                                              ctx.getLocale(), new Object[] {t.getMessage()}));
        }
                    
        // A missing backup set, unlike a failed load, throws an unwrapped RuntimeException.
        BackupSet bs = user.getBackupSet(tag_bs_id);
        
        if (bs == null)
            throw new RuntimeException("[IntegrityCheckManager.checkDestStatistics] Backup set not found, ID: " + tag_bs_id);
        
        String bs_name = bs.getName();
        AbstractDestination ad = bs.getDestination(tag_dest_id);
        String dest_name = ad.getName();

        // get existing statistics of the destination.
        Statistics stat = ad.getStatistics();
        StatisticsBean data_stat_bean = stat.getDataArea();
        // A missing area counts as zero size and zero files; for example, a destination with no
        // retention area yet compares as correct only if the check also found no retention files.
        long data_compress_size = (data_stat_bean != null) ? data_stat_bean.getCompressedSize() : 0;
        long data_uncompress_size = (data_stat_bean != null) ? data_stat_bean.getUncompressedSize() : 0;
        long data_file_count = (data_stat_bean != null) ? data_stat_bean.getFileCount() : 0;
        
        StatisticsBean retent_stat_bean = stat.getRetentionArea();
        long retent_compress_size = (retent_stat_bean != null) ? retent_stat_bean.getCompressedSize() : 0;
        long retent_uncompress_size = (retent_stat_bean != null) ? retent_stat_bean.getUncompressedSize() : 0;
        long retent_file_count = (retent_stat_bean != null) ? retent_stat_bean.getFileCount() : 0;
              
        String tag = MessageBundle.instance.getMessage("INT_CHECK_EXISTING_DEST_STATISTICS", ctx.getLocale(), new Object[] {bs_name, dest_name});       
        
        jobLogger.logInfo("IntegrityCheckManager.checkDestStatistics", tag + ": " + 
                         MessageBundle.instance.getMessage("DATA_AREA_COMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(data_compress_size) + ", " +
                         MessageBundle.instance.getMessage("DATA_AREA_UNCOMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(data_uncompress_size) + ", " +
                         MessageBundle.instance.getMessage("DATA_AREA_FILE_COUNT", ctx.getLocale()) + ": " + data_file_count + ", " +                                          
                         MessageBundle.instance.getMessage("RETENTION_AREA_COMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(retent_compress_size) + ", " +
                         MessageBundle.instance.getMessage("RETENTION_AREA_UNCOMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(retent_uncompress_size) + ", " +
                         MessageBundle.instance.getMessage("RETENTION_AREA_FILE_COUNT", ctx.getLocale()) + ": " + retent_file_count
                    );
        
        // The only caller passes non-null stats, so these fallbacks only affect the logged values.
        long new_data_compress_size = (cs != null) ? cs.dataCompressedSize : 0;
        long new_data_uncompress_size = (cs != null) ? cs.dataUncompressedSize : 0;
        long new_data_file_count = (cs != null) ? cs.dataFileCount : 0;
        long new_retent_compress_size = (cs != null) ? cs.retentionCompressedSize : 0;        
        long new_retent_uncompress_size = (cs != null) ? cs.retentionUncompressedSize : 0;
        long new_retent_file_count = (cs != null) ? cs.retentionFileCount : 0;

        tag = MessageBundle.instance.getMessage("INT_CHECK_RECALCULATED_DEST_STATISTICS", ctx.getLocale(), new Object[] {bs_name, dest_name});       
        jobLogger.logInfo("IntegrityCheckManager.checkDestStatistics", tag + ": " +
                         MessageBundle.instance.getMessage("DATA_AREA_COMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(new_data_compress_size) + ", " + 
                         MessageBundle.instance.getMessage("DATA_AREA_UNCOMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(new_data_uncompress_size) + ", " + 
                         MessageBundle.instance.getMessage("DATA_AREA_FILE_COUNT", ctx.getLocale()) + ": " + new_data_file_count + ", " + 
                         MessageBundle.instance.getMessage("RETENTION_AREA_COMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(new_retent_compress_size) + ", " + 
                         MessageBundle.instance.getMessage("RETENTION_AREA_UNCOMPRESSED_SIZE", ctx.getLocale()) + ": " + formatSize(new_retent_uncompress_size) + ", " + 
                         MessageBundle.instance.getMessage("RETENTION_AREA_FILE_COUNT", ctx.getLocale()) + ": " + new_retent_file_count
                    );

        
        // All six values must match exactly. If only the data file count differs, for example 120
        // stored against 118 recalculated, the statistics are marked incorrect.
        if ( (data_compress_size == new_data_compress_size) && (data_uncompress_size == new_data_uncompress_size)    && (data_file_count == new_data_file_count)
           &&(retent_compress_size == new_retent_compress_size) && (retent_uncompress_size == new_retent_uncompress_size)   && (retent_file_count == new_retent_file_count) )
        {
            tag = MessageBundle.instance.getMessage("INT_CHECK_DEST_STATISTICS_IS_CORRECT", ctx.getLocale(), new Object[] {bs_name, dest_name});
            
            jobLogger.logInfo("IntegrityCheckManager.checkDestStatistics", tag);
            cs.setStatisticsIncorrect(false); //statistics are correct.
        }
        else
        {
            tag = MessageBundle.instance.getMessage("INT_CHECK_DEST_STATISTICS_IS_INCORRECT", ctx.getLocale(), new Object[] {bs_name, dest_name});
            
            jobLogger.logInfo("IntegrityCheckManager.checkDestStatistics", tag);
            cs.setStatisticsIncorrect(true);
            // In check-only mode the mismatch is only logged and flagged, and the stored
            // statistics stay unchanged.
            if (!chkOnlyMode)
            {
                CheckRunner.updateStatistics(    ctx
                                , bs.getID()
                                , ad.getID()
                                , new_data_compress_size, new_data_uncompress_size, new_data_file_count
                                , new_retent_compress_size, new_retent_uncompress_size, new_retent_file_count
                                );
            }
        }
    }
    
    private static String formatSize(long size)
    {
        // Appends "B" to SizeUtil's formatted size for the log lines.
        return SizeUtil.format(size) + "B";    
    }
    
    /**
     * Delete the existing index directory associated with the backup set.
     * */
    private void deleteIndexFolder(JobContext ctx, BackupSet bs, AbstractDestination ad)
    throws IOException
    {
        String strIndexDir = ctx.getIndexDir(bs, ad);
        // Only the "index" subdirectory of the set's index directory is removed; the parent
        // directory stays.
        File indexDir = new File(strIndexDir, "index");
        DirUtil.delete(indexDir);
    }
    
    /**
     * Write CRC info/destination status into user profile
     * */
    private void writeDestinationStatus(BackupSession ctx, BackupSet bs, AbstractDestination ad, CheckStats cs)
    throws IOException
    {
        String tag_bs_id = bs.getID();
        String tag_name_bs = bs.getName();
        String tag_appname_bs = bs.getType();
        // Both records carry the same timestamp, so they can be matched as one status write.
        String tag_timestamp = TimeUtil.getTimestamp();
        String tag_dest_id = ad.getID();
        String tag_name_dest = ad.getName();
        String tag_appname_dest = ad.getDisplayType();
        
        destinationWriter.writeCrc(tag_bs_id, tag_name_bs, tag_appname_bs, tag_timestamp, tag_dest_id, tag_name_dest, tag_appname_dest, 
                                 0L, cs.crc, "CRC"); //CRC value
        // The compressed size is the sum of both areas; for example, 700 bytes of data and 300
        // bytes of retention are written as 1000.
        destinationWriter.writeCompressedSize(tag_bs_id, tag_name_bs, tag_appname_bs, tag_timestamp, tag_dest_id, tag_name_dest, tag_appname_dest, 
                                 cs.dataCompressedSize + cs.retentionCompressedSize, "CRC"); //compressed size
        
        // Syncing after the writes makes the new status reach the destination.
        destinationWriter.syncDestination(ad);
    }

    // remove stale dirs would be called after user instantiated
    // BackupSession session and before running file checker.
    public void removeStaleDirs(JobContext ctx, BackupSession session,
                                ArrayList alIndexName, AbstractDestination ad, JobLogger logger, 
                                boolean chkMode)
    throws CheckInterruptedException, CloudException
    {       
       // Walks the source list's index folders by increasing position until getIndexFolder throws
       // IndexOutOfBoundsException, which ends the scan.
       for (int i = 0; ; i++)
       {
          BackupSourceList bsl = session.getSourceList();
          ArchiveFolder afIndexDir;
          try
          {
             afIndexDir = bsl.getIndexFolder(i);
          }
          catch(IndexOutOfBoundsException e)
          {
             break;
          }
                   
          FolderIterator fi = afIndexDir.listFolders("");
   
          // An index folder that returns no listing is skipped.
          if (fi == null)
          {
             continue;
          }
          else
          {
             try
             {
                while (fi.hasNext())
                {
                   FileAttribute dir = (FileAttribute) fi.next();
                   boolean match = false;

                   // Only subfolders named by 13 or more digits are candidates; "1234567890123"
                   // matches, while "12345" or "logs" do not.
                   match = dir.getName().matches("^[\\d]{13,}$");

                   // The abort flag is polled for every listed subfolder, before the name filter
                   // is applied.
                   if (aborted)
                     throw new CheckInterruptedException("");
                   
                   if (!match)
                      continue;

                   // now check for err dirs
                   match = false;
                   // The name must equal one of the given index names exactly; folders with no
                   // match are treated as stale.
                   for (Iterator it=alIndexName.iterator(); it.hasNext();) 
                   {
                      String s = (String) it.next();
                      // compare the index name to the folder name
                      if (s.equals(dir.getName()))
                      {
                         match = true;
                         break;
                      }
                   }

                   if (!match)
                   {
                      String s = dir.getName();
                      
                      String tag_err = MessageBundle.instance.getMessage("INT_CHECK_REMOVE_DIR", ctx.getLocale(), new Object[] {s,
                                                                       ad.getName()});
                      logger.writeMessage(tag_err);
                      logger.showMessage(tag_err);
                                           
                      // A stale folder is always reported, but it is deleted only when chkMode is
                      // false, which the caller passes as its check-only flag.
                      if (!chkMode)
                      {
                         // now remove stale dir
                         afIndexDir.deleteFolder(s);
                      }
                   }
                }
             }
             finally
             {
                // The iterator is closed even when an abort or a delete failure leaves the loop
                // early.
                fi.close();
             }
          }
       }
    }

    protected IntegrityCheckLog getLogFile()
    {
        return logFile;
    }
    
    protected void releaseTask()
    {
        taskManager.release("IntegrityCheck");
    }

    @Override
    public void stop()
    {
        // Stopping sets aborted and aborts the log file.
        aborted = true;
        // The log file is null before the first run, so only a run in progress or finished has its
        // log aborted.
        LogFileBase lf = getLogFile();
        if (lf != null)
            lf.abort();
    }
    
    /**
     * Runs at the start of every runCheck, so a manager instance can be reused for several checks.
     */
    private void resetFlags()
    {
        hasErrors = false;
        hasWarnings = false;
        aborted = false;        
    }
    
    private void printJobStart(JobContext ctx, JobLogger jobLogger, List list_bs, AbstractDestination ad, CheckMode cm, boolean clic)
    {
        // Test mode only adds an info line; the start message is still chosen below.
        if (cm == CheckMode.TEST)
        {
            String tag = MessageBundle.instance.getMessage("INT_CHECK_TEST_MODE", ctx.getLocale());
            jobLogger.logInfo("IntegrityCheckManager.printJobStart", tag);
        }
                
        // Stays empty if the single list entry is null.
        String tag_start = "";
        // A multi-set list gets the all-sets message; a single set gets the one-destination
        // message when ad is given and the all-destinations message when ad is null.
        if (list_bs.size() > 1)
        {
            tag_start = MessageBundle.instance.getMessage("INT_CHECK_ALL_BS_START", ctx.getLocale(), 
                                                        new Object[] { getCrcLabel(ctx, clic) });
        }
        else 
        {
            BackupSet bs = (BackupSet)list_bs.get(0);
            if (bs != null)
            {
                if (ad != null) 
                {
                    tag_start = MessageBundle.instance.getMessage("INT_CHECK_ONE_DEST_START", ctx.getLocale(), 
                                                                new Object[] { bs.getName(), bs.getID(), 
                                                                                    ad.getName(), ad.getID(), 
                                                                                    getCrcLabel(ctx, clic) });
                }
                else 
                {
                    tag_start = MessageBundle.instance.getMessage("INT_CHECK_ALL_DEST_SRART", ctx.getLocale(), 
                                                                new Object[] { bs.getName(), bs.getID(), 
                                                                                    getCrcLabel(ctx, clic) });
                }
            }
        }
        jobLogger.logStart("IntegrityCheckManager.printJobStart", tag_start);
    }

    private void printJobEnd(JobContext ctx, JobLogger jobLogger, List list_bs, AbstractDestination ad, boolean clic)
    {
        // The message choice mirrors printJobStart, while the summary's log level comes from
        // getResultLevel.
        String tag_summary = "";
        String tag_completed = "";
        if (list_bs.size() > 1)
        {
            tag_summary = getAllBackupSetsSummary(ctx, clic);
            tag_completed = MessageBundle.instance.getMessage("INT_CHECK_ALL_BS_COMPLETED", ctx.getLocale(), 
                                                            new Object[] { getCrcLabel(ctx, clic) });
        }
        else 
        {
            BackupSet bs = (BackupSet)list_bs.get(0);
            if (bs != null)
            {
                if (ad != null) 
                {
                    tag_summary = getOneDestSummary(ctx, clic, bs, ad);
                    tag_completed = MessageBundle.instance.getMessage("INT_CHECK_ONE_DEST_COMPLETED", ctx.getLocale(), 
                                                                    new Object[] { bs.getName(), bs.getID(), 
                                                                                        ad.getName(), ad.getID(), 
                                                                                        getCrcLabel(ctx, clic) });
                }
                else 
                {
                    tag_summary = getAllDestSummary(ctx, clic, bs);
                    tag_completed = MessageBundle.instance.getMessage("INT_CHECK_ALL_DEST_COMPLETED", ctx.getLocale(), 
                                                                    new Object[] { bs.getName(), bs.getID(), 
                                                                                        getCrcLabel(ctx, clic) });
                }
            }
        }
        jobLogger.log("IntegrityCheckManager.printJobEnd", tag_summary, getResultLevel());
        jobLogger.logInfo("IntegrityCheckManager.printJobEnd", tag_completed);        
    }
    
    private String getResultLevel()
    {
        // Errors take precedence over warnings; with both flags set the level is "ERROR", and with
        // neither it is "INFO".
        return (hasErrors ? "ERROR" : (hasWarnings ? "WARN" : "INFO"));
    }    
    
    private String getCrcLabel(JobContext ctx, boolean clic) {
        // Produces the enabled or disabled CRC label placed in every start, end and summary
        // message.
        return (clic ? MessageBundle.instance.getMessage("INT_CHECK_CRC_ENABLED", ctx.getLocale()) : 
                                             MessageBundle.instance.getMessage("INT_CHECK_CRC_DISABLED", ctx.getLocale()));
    }
    
    private String getAllBackupSetsSummary(JobContext ctx, boolean clic)
    {
        String str_crc = getCrcLabel(ctx, clic);
        
        // Uses the same error, then warning, then OK precedence as getResultLevel, so the wording
        // matches the logged level.
        return (hasErrors ? 
                       MessageBundle.instance.getMessage("INT_CHECK_ALL_BS_ERROR", ctx.getLocale(), new Object[] { str_crc }) : 
                       (hasWarnings ? 
                                 MessageBundle.instance.getMessage("INT_CHECK_ALL_BS_WARN", ctx.getLocale(), new Object[] { str_crc }) : 
                                 MessageBundle.instance.getMessage("INT_CHECK_ALL_BS_OK", ctx.getLocale(), new Object[] { str_crc })));
    }
    
    private String getOneDestSummary(JobContext ctx, boolean clic, BackupSet bs, AbstractDestination ad)
    {
        String str_crc = getCrcLabel(ctx, clic);
        
        // Same precedence as getResultLevel, with the set and destination names and ids in the
        // message.
        return (hasErrors ? 
                       MessageBundle.instance.getMessage("INT_CHECK_ONE_DEST_ERROR", ctx.getLocale(), 
                                                       new Object[] { bs.getName(), bs.getID(), 
                                                                            ad.getName(), ad.getID(), str_crc }) : 
                       (hasWarnings ? 
                                 MessageBundle.instance.getMessage("INT_CHECK_ONE_DEST_WARN", ctx.getLocale(), 
                                                                 new Object[] { bs.getName(), bs.getID(), 
                                                                                      ad.getName(), ad.getID(), str_crc }) : 
                                 MessageBundle.instance.getMessage("INT_CHECK_ONE_DEST_OK", ctx.getLocale(), 
                                                                 new Object[] { bs.getName(), bs.getID(), 
                                                                                      ad.getName(), ad.getID(), str_crc })));
    }
    
    private String getAllDestSummary(JobContext ctx, boolean clic, BackupSet bs)
    {
        String str_crc = getCrcLabel(ctx, clic);
        
        // Same precedence as getResultLevel, naming only the set because no destination was given.
        return (hasErrors ? 
                       MessageBundle.instance.getMessage("INT_CHECK_ALL_DEST_ERROR", ctx.getLocale(), 
                                                       new Object[] { bs.getName(), bs.getID(), str_crc }) : 
                       (hasWarnings ? 
                                 MessageBundle.instance.getMessage("INT_CHECK_ALL_DEST_WARN", ctx.getLocale(), 
                                                                 new Object[] { bs.getName(), bs.getID(), str_crc }) : 
                                 MessageBundle.instance.getMessage("INT_CHECK_ALL_DEST_OK", ctx.getLocale(), 
                                                                 new Object[] { bs.getName(), bs.getID(), str_crc })));
    }
    
    /**
     * Collects the distinct index names found in the session's index files. Exchange Server and
     * Exchange Mail types keep names whose version is supported; Windows Virtualization keeps
     * names that NameUtil accepts; any other type yields an empty list.
     */
    private ArrayList getIndexNames(BackupSet bs, BackupSession session)
    {
        ArrayList alIndexName = new ArrayList();

        IndexIterator iterator = session.getIndexHandle().getFileIterator();
        while (iterator.hasNext())
        {
            BackupFileBase bf = iterator.next();

            if ("Microsoft Exchange Server".equals(bs.getType()) || "Microsoft Exchange Mail".equals(bs.getType()) || "Microsoft Exchange Mail (MAPI)".equals(bs.getType()))
            {
                // Files whose index version is not supported for the set's application version are
                // left out of the list.
                if (!IndexVersionUtil.isSupportedVersion(bs.getApplicationVersion(), bf.getIndexName(), bf.getVersion()))
                {
                    continue;
                }
                
                // The contains check keeps each name once, in first-seen order.
                if (!alIndexName.contains(bf.getIndexName()))
                {
                    if (Debug2.enabled)
                        System.out.println("[IntegrityCheckManager.getDeserializedIndexName] Add index name: " + bf.getIndexName() + "; Size of alIndexName: " + alIndexName.size());
                    
                  alIndexName.add(bf.getIndexName());
                }
            }
            else if ("Microsoft Windows Virtualization".equals(bs.getType()))
            {
                // Only names accepted as index names are added, each once.
                if ((NameUtil.isIndexName(bf.getIndexName())) && (!alIndexName.contains(bf.getIndexName())))
                {
                    if (Debug2.enabled)
                        System.out.println("[IntegrityCheckManager.getDeserializedIndexName] Add index name: " + bf.getIndexName() + "; Size of alIndexName: " + alIndexName.size());
                    
                  alIndexName.add(bf.getIndexName());
                }
            }
        }
        
        return alIndexName;
    }
}
