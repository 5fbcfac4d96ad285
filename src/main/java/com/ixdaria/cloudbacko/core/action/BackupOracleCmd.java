/*
 * Backs up an Oracle database in two phases that share one BackupState through the inherited lock.
 * During startBackup, the command that wins the lock copies datafiles, parameter files, the SPFILE
 * and a control-file backup into a spool area. It also writes trace and script files there and
 * gathers archived logs, storing each result with an error string in the shared state. During
 * runBackup, every command reads those lists back and registers each file, plus its parent
 * folders, with the request queue. It then waits for the uploads and hands the collected folder
 * map to the hot-upload executor. endBackup lets one command flush the state, delete the spool
 * area and prune archived logs with RMAN.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.MessageFormatter;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.sharepoint.BackupAbortException;
import com.ixdaria.sharepoint.BackupArgs;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.sharepoint.BackupFileFinder;
import com.ixdaria.sharepoint.BackupMessages;
import com.ixdaria.sharepoint.BackupOptions;
import com.ixdaria.backup.BackupResult;
import com.ixdaria.sharepoint.BackupSetInfo;
import com.ixdaria.sharepoint.BackupState;
import com.ixdaria.sharepoint.FileEntry;
import com.ixdaria.sharepoint.HotUploadBackup;
import com.ixdaria.backup.LogEntry;
import com.ixdaria.sharepoint.Messages;
import com.ixdaria.sharepoint.OracleConnection;
import com.ixdaria.sharepoint.OracleFileParser;
import com.ixdaria.sharepoint.OracleLogger;
import com.ixdaria.sharepoint.OracleSkipException;
import com.ixdaria.sharepoint.OsInfo;
import com.ixdaria.sharepoint.RequestGenerator;
import com.ixdaria.sharepoint.RestoreException;
import com.ixdaria.sharepoint.SelectedSet;
import com.ixdaria.sharepoint.SqliteDb;
import com.ixdaria.sharepoint.StateFileEntry;
import com.ixdaria.sharepoint.Tablespace;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.BackupSnapshot;
import com.ixdaria.obx.core.backup.file.BackupIndex;
import com.ixdaria.obx.core.backup.file.BackupProducer;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadExecutor;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadHandler;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.Command;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backs up an Oracle database: datafiles, control files, parameter files and archived logs
 * are spooled and handed over to the hot upload process.
 */
class BackupOracleCmd extends DatabaseBackupCmd implements MessageFormatter
{
    /**
     * Maps a parent local path to the list of StateFileEntry copies registered under it, so the
     * same folder or file is queued only once; runBackup hands the whole map to the hot-upload
     * handler.
     */
    private HashMap localFileMap = new HashMap();
    /**
     * Created lazily by getHotUploadHandler and reused for the rest of this command.
     */
    private HotUploadBackup backupHandler = null;
    /**
     * When this is null, getTableSpaceNames reports an empty list; backupTablespaces resets it to
     * null on every run.
     */
    private Map tableSpaceMap = null;
    private File spoolDir = null;
    /**
     * Shared with the other commands on the same lock through lock.getSharedState, so only the
     * first caller of getBackupState builds it.
     */
    private volatile BackupState backupState = null;
    /**
     * Sequence number stamped into each registered file's index list; registerFile increments it
     * once per call, whether or not the file was new.
     */
    private int fileSeq = 0;

    public BackupOracleCmd(BackupSet backupSet, String id, String bType, BackupOptions option, String jobID, BackupCallback callback, AbstractDestination dest) {
        // A null or empty backup type becomes DATABASE, so checkBackupType only ever sees an
        // explicit value.
        super(backupSet, id, (bType == null || "".equals(bType))? "DATABASE": bType, option, jobID, callback, dest);
        this.sequential = true;
        File baseDir = new File(backupSet.getWorkingDir(), backupSet.getID());
        // Spool area under <working dir>/<backup set ID>; setBackupSet later points it at
        // workDir/SpoolArea instead.
        spoolDir = new File(baseDir, "SpoolArea");
    }

    @Override
    protected void setBackupSet(com.ixdaria.obx.cxp.cloud.BackupSet backupSet) {
        super.setBackupSet(backupSet);
        spoolDir = new File(workDir, "SpoolArea");
    }

    @Override
    protected void checkBackupType() {
        // Only full DATABASE and LOG backups are accepted; runBackup may still turn a LOG request
        // into DATABASE.
        if (!"DATABASE".equals(backupType) && !"LOG".equals(backupType)) {
            throw new RuntimeException("[BackupOracleCmd.checkBackupType] Invalid backup type: " + backupType);
        }
    }

    @Override
    protected BackupResult beforeBackup() throws LotusException, BackupException, IOException, SQLException {
        BackupResult result = super.beforeBackup();
        if (!result.success) {
            return result;
        }
        // The shared state must be in place before getHotUploadHandler or startBackup run, because
        // both dereference it; a failed parent check returns early and leaves it null.
        backupState = getBackupState();
        return result;
    }

    @Override
    protected List getRequestItems(com.ixdaria.obx.cxp.cloud.BackupSet bs) {
        // No items are listed up front: files reach the queue later, one by one, through
        // registerFile.
        return new ArrayList(1);
    }

    @Override
    protected void createRequestGenerator(boolean retryFailed) {
        requestQueue = new RequestGenerator(backupSet, fileSpec, backupLog, backupType, true, requestProducer, timeout);
    }

    @Override
    protected HotUploadHandler getHotUploadHandler()
        throws SQLException
    {
        // The null check sits outside the lock, so the handler is built with the database version
        // of the shared state's connection the first time it is needed.
        if (backupHandler == null) {
            synchronized (lock) {
                backupHandler = new HotUploadBackup(backupSet, backupLog, timeout, uploadQueue, isOracleBackupEnabled(), backupState.getConnection().getVersion(), backupState);
            }
        }
        return backupHandler;
    }

    private void switchLogfile(OracleConnection db)
        throws SQLException
    {
        OracleLogger.log("SwitchLogfile");
        db.switchLogfile();
    }

    @Override
    protected List getTableSpaceNames() {
        // When no tablespace map has been set, an empty list is returned instead of null so
        // callers can iterate safely.
        if (tableSpaceMap == null) {
            return new ArrayList();
        }
        return new ArrayList(tableSpaceMap.keySet());
    }

    @Override
    protected void startBackup()
        throws SQLException
    {
        synchronized (lock) {
            // Only the command for which startBackupSet returns true does the spooling; the others
            // just adjust their session and return, relying on the shared state filled by that
            // command.
            if (!lock.startBackupSet(backupEntry.getID())) {
                // Not the first encountered backup set
                if (!backupState.isLogOnly() && backupState.requiresCom()) {
                    // When the shared state reports that COM is needed for a non-log-only backup,
                    // the session is released and COM initialised on this thread, matching the
                    // CoUninitialize in endBackup.
                    releaseSession();
                    if (oleSession != null) {
                        oleSession.CoInitializeEx(0);
                    }
                }
                return;
            }

            if (!spoolDir.exists()) {
                spoolDir.mkdirs();
            }
            OracleConnection db;
            logMessage(BackupMessages.INSTANCE.getMessage("ORA_INIT_MODULE"), true);
            // The shared state is started before its connection is taken, and the connection is
            // released in the finally block whatever the outcome.
            backupState.begin();

            db = backupState.getConnection();
            db.setLog(backupLog);
            try {
                // archivedMode tells backupArchivedLogs whether it must switch the log file
                // itself; it stays true for a log-only run. It is cleared just before
                // backupControlFiles(db, true), which performs the switch, so each path that
                // reaches the archived logs switches exactly once.
                boolean archivedMode = true;
                boolean success = true;
                if (!backupState.isLogOnly()) {
                    // Each step runs only if the previous one succeeded, in the order datafiles,
                    // trace control file, temp-file script, PFILE, SPFILE, control files. A
                    // failure in any step also skips the archived logs, and the failing step's
                    // error string stays in the state for runBackup to rethrow.
                    success = backupTablespaces(db);
                    if (success) {
                        success = backupTraceControlFile(db);
                    }
                    if (success) {
                        success = backupScriptFile(db);
                    }
                    if (success) {
                        success = backupPFile(db);
                    }
                    if (success) {
                        success = backupSpFile(db);
                    }
                    if (success) {
                        archivedMode = false;
                        success = backupControlFiles(db, true);
                    }
                }
                if (success) {
                    backupArchivedLogs(db, archivedMode);
                }
            } finally {
                db.release();
            }
        }
    }

    @Override
    protected void endBackup() throws IOException, InterruptedException {
        synchronized (lock) {
            // Only the command for which finishBackupSet returns true does the final cleanup; the
            // others just undo their COM initialisation.
            if (!lock.finishBackupSet(backupEntry.getID())) {
                if (!backupState.isLogOnly() && backupState.requiresCom() && oleSession != null) {
                    oleSession.CoUninitialize();
                }
                return;
            }

            if (!backupState.isLogOnly()) {
                // A log-only backup skips flushing the state; spool area removal, archived log
                // pruning and backupState.end() happen in both cases.
                flushState();
            }

            deleteSpoolArea();

            OracleConnection conn = backupState.getConnection();
            deleteArchivedLogs(conn, backupSet.getLogRetentionDays());

            backupState.end();
        }
    }

    protected void deleteSpoolArea() {
        // Nothing is removed unless the backup set asks for temporary files to be deleted.
        if (this.spoolDir == null || !backupSet.isDeleteTempFile()) {
            return;
        }

        // remove spooldir and its subtree
        FileUtil.deleteAll(spoolDir);
        String cFile = Messages.INSTANCE.getMessage("BS_DELETE_TEMP_FILE");
        String path = spoolDir.getAbsolutePath();
        logMessage(Messages.INSTANCE.getMessage("BS_GENERAL_MSG", cFile, path), true);
    }


    private void logMessage(String message, boolean userInfo) {
        LogEntry entry = new LogEntry();
        entry.message = message;
        entry.detail = "";
        // Code -1 marks a plain informational entry; userInfo picks between the user-visible log
        // and the plain info log.
        entry.code = -1;
        backupLog.addEntry(entry);
        if (userInfo) {
            backupLog.logUserInfo(message);
        } else {
            backupLog.logInfo(message);
        }
    }

    private Collection listBackupFiles(BackupIndex entries, BackupSnapshot profileCtr, String rootFolder, String incrementalString)
        throws RestoreException
    {
        // Lists the entries under rootFolder for the given backup job at the snapshot's
        // destination, with both filters left empty.
        return (new BackupFileFinder(entries)).list(profileCtr.getDestinationID(), rootFolder, incrementalString, "", "");
    }

    private boolean hasValidBackup(BackupSnapshot aBackup) {
        boolean ok = false;
        try {
            // Any lookup failure is swallowed, so a missing or unreadable history counts as no
            // valid backup.
            BackupSetInfo lastValidInfo= profileManager.getLastBackupInfo(backupSet.getID(), aBackup.getDestinationID(), aBackup.getBackupJob());
            if (lastValidInfo != null && lastValidInfo.isValid()) {
                ok = true;
            }
        } catch (Exception ignored) {}
        return ok;
    }
    /**
     * Search for a Oracle config file (CFG file) in the backup
     * @return Config file content, or null if none is found
     */
    private String findConfigContent(BackupIndex entries, BackupSnapshot profileCtr,
            FileEntry parentEntry) {
        // Depth-first search: each entry that is not a CFG file is searched as a possible folder.
        // The first CFG found ends the whole search, and a CFG whose content cannot be read yields
        // "" rather than null. Any exception at a level makes that level report null, letting the
        // caller go on with the next sibling.
        String con = null;
        try {
            Iterator files = listBackupFiles(entries, profileCtr,
                    (parentEntry != null) ? parentEntry.getPath() : "",
                    (parentEntry != null) ? parentEntry.getBackupJob() : "")
                    .iterator();

            while (files.hasNext()) {
                FileEntry entry = (FileEntry) files.next();
                String name = OracleLogger.getName(entry);
                if ("cfg".equals(OracleFileParser.getType(name))) {
                    con = OracleFileParser.getConfig(name);
                    return (con != null) ? con : "";
                }
                con = findConfigContent(entries, profileCtr, entry); // May be in a folder
                if (con != null) {
                    break;
                }
            }
        } catch (Exception e) {
            con = null;
        }
        return con;
    }

    /**
     * Search for log and db files referenced by a Oracle config file (CFG file) in the backup
     */
    private void collectLogAndDbFiles(BackupIndex entries, BackupSnapshot profileCtr,
            FileEntry parentEntry, ArrayList logs, ArrayList dbfiles) {
        // The two lists are shared by every recursion level, so an exception at any depth clears
        // everything gathered so far. Entries found after that point are still added.
        try {
            Iterator files = listBackupFiles(entries, profileCtr,
                    (parentEntry != null) ? parentEntry.getPath() : "",
                    (parentEntry != null) ? parentEntry.getBackupJob() : "")
                    .iterator();

            String name = null;
            String type = null;
            String logPath = null;
            String dbPath = null;
            while (files.hasNext()) {
                FileEntry entry = (FileEntry) files.next();
                name = OracleLogger.getName(entry);
                type = OracleFileParser.getType(name);
                // Either list may be null to skip collecting that kind; entries whose path cannot
                // be parsed are left out.
                if (logs != null && "log".equals(type)) {
                    logPath = OracleFileParser.getLogPath(name);
                    if (logPath != null) {
                        logs.add(logPath);
                    }
                }
                if (dbfiles != null && "db".equals(type)) {
                    dbPath = OracleFileParser.getDbPath(name);
                    if (dbPath != null) {
                        dbfiles.add(dbPath);
                    }
                }
                // Every entry is searched again as a possible folder, so nested log and db entries
                // are found at any depth.
                collectLogAndDbFiles(entries, profileCtr, entry, logs, dbfiles); // entry may be a folder
            }
        } catch (Exception e) {
            if (logs != null) {
                logs.clear();
            }
            if (dbfiles != null) {
                dbfiles.clear();
            }
        }
        return;
    }

    private ArrayList normalizePaths(ArrayList paths) {
        ArrayList result = new ArrayList();
        // Paths go through OracleConnection.normalizePath so that the two lists compare alike.
        for (String path : (ArrayList<String>) paths) {
            result.add(OracleConnection.normalizePath(path));
        }
        OracleLogger.logList(result);
        return result;
    }
    /**
     * Do tablespace datafiles and backup files contain same list of db datafiles
     */
    private boolean isSameDatafileList(OracleConnection db, ArrayList tableSpaces, ArrayList dbfiles) {
        // Any exception while querying the datafiles yields false.
        boolean result = false;
        try {
            ArrayList files = new ArrayList();
            for(Tablespace tableSpace: (ArrayList<Tablespace>)tableSpaces) {
                files.addAll(db.getDatafiles(tableSpace));
            }
            // The lists must match in size and then element by element, in order. For example, 3
            // live datafiles against 2 backed-up names returns false before any path is compared.
            if (files.size() != dbfiles.size()) {
                OracleLogger.debug("[BackupOracleCmd.isSameDatafileList] : " + files.size() + " : " + dbfiles.size());
                return false;
            }
            ArrayList pa = normalizePaths(files);
            ArrayList bpa = normalizePaths(dbfiles);
            for (int i=0; i<pa.size(); i++) {
                if (!pa.get(i).equals(bpa.get(i))) {
                    OracleLogger.debug("[BackupOracleCmd.isSameDatafileList] : " + (String)pa.get(i) + " : " + (String)bpa.get(i));
                    return false;
                }
            }
            result = true;
        } catch (Exception e) {}
        return result;
    }
    /**
     * The first command to arrive builds the state and publishes it on the lock; later commands
     * get that same instance.
     */
    private BackupState getBackupState() throws IOException, SQLException {
        BackupState backupState = null;
        synchronized (lock) {
            backupState = (BackupState)lock.getSharedState();
            if (backupState == null) {
                backupState = createBackupState(lock.getBackupSets());
                lock.setSharedState(backupState);
            }
        }
        return backupState;
    }

    private BackupState createBackupState(ArrayList backupSets) throws IOException,
            SQLException {
        BackupState backupState = null;
        ArrayList tableSpaces = null;
        String sTableSpace = null;

        // The connection opened here is owned by the returned state; it is closed here only if
        // building the state fails.
        OracleConnection db = OracleConnection.open(backupSet);
        try {
            tableSpaces = db.getTablespaces();
            Tablespace ts;
            ArrayList toRemove = new ArrayList();
            Iterator it = tableSpaces.iterator();
            // Tablespaces whose path under the Oracle root is not selected in the backup set are
            // removed from the live list and kept in toRemove, which prepareFullBackup receives.
            while (it.hasNext()) {
                ts = (Tablespace) it.next();
                sTableSpace = ts.getPath(OracleConnection.getRootPath());
                if (!backupSet.isSelected(new com.ixdaria.ani.util.SelectedPath(sTableSpace))) {
                    toRemove.add(ts);
                    it.remove();
                }
            }
            backupState = new BackupState(db);
            // For a LOG backup, each backup set sharing the lock gets one slot in two parallel
            // lists: the config content of its last valid backup, and the last archived log
            // recorded there. A slot is "" when nothing usable exists, so both lists always line
            // up with backupSets.
            if (!"DATABASE".equals(backupType)) {
                ArrayList configs = new ArrayList();
                ArrayList logs = new ArrayList();

                for (SelectedSet backup: (ArrayList<SelectedSet>)backupSets) {
                    ArrayList backups = null;
                    String backupSetID = backup.getBackupSet().getID();

                    BackupSnapshot snapshot = new BackupSnapshot(sysContext, new BackupArgs(backupSet, null), backupSetID, "backup", backupSet.getWorkingDir(), sysContext.getIndexPath(backupSetID));

                    BackupIndex entries = null;
                    try {
                        backups = new ArrayList();
                        // Get the validated backups
                        try {
                            // An unreadable index or history leaves backups empty, which later
                            // forces a full backup for that slot.
                            entries = snapshot.openIndex();
                            Collection inc = (entries.getHistory()).getBackupJobs();
                            if (inc != null && inc.size() > 0) {
                                backups.addAll(inc);
                                OracleLogger.logList(backups);
                            }
                        } catch (Exception e) {}

                        String configContent = null;
                        String archMaxBackup = null;
                        // Get the last file name for archived log
                        if (backups.size() > 0) {
                            // The newest job is the last one in the history; for jobs [j1, j2,
                            // j3], j3 is checked.
                            snapshot.setBackupJob((String)backups.get(backups.size() -1));
                            if (hasValidBackup(snapshot)) {
                                configContent = findConfigContent(entries, snapshot, null);
                            }
                            // An empty config string counts as no config, so a CFG entry without
                            // readable content does not allow a log backup.
                            if (configContent != null && !"".equals(configContent)) {
                                ArrayList logNames = new ArrayList();
                                ArrayList dbFileNames = new ArrayList();
                                collectLogAndDbFiles(entries, snapshot, null, logNames, dbFileNames);
                                OracleLogger.logList(logNames);
                                if (logNames.size() > 0) {
                                    // The last collected log name is kept as the highest archived
                                    // log already backed up; a config with no logs records "".
                                    archMaxBackup = (String)logNames.get(logNames.size() -1);
                                } else {
                                    archMaxBackup = "";
                                }
                                // If the datafiles backed up differ from the live ones, the
                                // previous backup cannot be the base for a log backup, so both
                                // values are dropped.
                                if (!isSameDatafileList(db, tableSpaces, dbFileNames)) {
                                    configContent = null;
                                    archMaxBackup = null;
                                }
                            }
                        }
                        configs.add((configContent != null) ? configContent : "");
                        logs.add((archMaxBackup != null) ? archMaxBackup : "");
                    } finally {
                        try {
                            // Closing the snapshot is attempted even when the lookup fails, and a
                            // close failure is only printed.
                            snapshot.close();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
                backupState.setLastBackups(configs, logs);
            }

            // A full backup is prepared when one was asked for, or when no backup set had a usable
            // last backup; in the second case the user is told the LOG request was promoted.
            if ("DATABASE".equals(backupType) || !backupState.hasLastBackup()) {
                OracleLogger.log("CreateBackupUtils (Full)");
                if (!"DATABASE".equals(backupType)) {
                    logMessage(BackupMessages.INSTANCE.getMessage("FORCE_FULL_DB_BACKUP"), true);
                }
                backupState.prepareFullBackup(tableSpaces, toRemove);
            } else {
                OracleLogger.log("CreateBackupUtils (Log)");
                backupState.prepareLogBackup();
            }
        } catch (Exception ex) {
            db.close();
            throw ex;
        }
        return backupState;
    }

    @Override
    protected void runBackup()
            throws BackupAbortException, InterruptedException {
        // A cancelled command or one without a request queue does nothing, and then neither
        // finishes the queue nor calls cleanup.
        if (this.isCancelled()) {
            return;
        }

        if (requestQueue == null) {
            return;
        }

        requestQueue.start();

        Thread producerThread = null;
        try {
            // The producer runs as a daemon thread; the loop below only waits until it has left
            // the NEW state, not until it is running.
            producerThread = new Thread(requestProducer,
                    "RequestGenerator@" + hashCode());
            producerThread.setDaemon(true);
            producerThread.start();
            while (producerThread.getState() == Thread.State.NEW) {
                Thread.sleep(100);
            }

            // A log backup that cannot be done as log only becomes a full backup
            if (!"DATABASE".equals(backupType) && !backupState.isLogOnly()) {
                backupType = "DATABASE";
                if (requestQueue instanceof RequestGenerator) {
                    requestQueue.setBackupType(backupType);
                }
            }

            OracleConnection db = backupState.getConnection();
            logMessage(BackupMessages.INSTANCE.getMessage("ORA_BACKUP_DATABASE",
                    db.getSid()), false);
            // In registration order this queues the datafiles, then the entries stored by
            // setTraceControlFile, setScriptFile, setPFiles, setSpFile and setControlFiles. The
            // archived log list, which begins with the datafile trace, follows in every case.
            if ("DATABASE".equals(backupType)) {
                registerDataFiles();
                registerTraceDatafile();
                registerTraceControlFile();
                registerTempFiles();
                registerSpFile();
                registerControlFiles();
            }
            // Inject archived log files
            registerArchiveLogs();

            // Now wait for them to be uploaded
            waitForUploadComplete(requestProducer);
            // After the uploads the folder map built by registerFile is handed to the handler, and
            // the executor runs with an empty list for its second argument.
            if (requestProducer != null) {
                ArrayList oracleBackup = new ArrayList();
                HotUploadBackup handler = (HotUploadBackup) getHotUploadHandler();
                handler.setLocalFileMap(localFileMap);
                new HotUploadExecutor(sysContext, requestQueue, handler, backupLog).run(backupSet, oracleBackup, true, getTimestamp());
            }
        } catch (Exception ex1) {
            // Every exception here, including the stored errors rethrown by the register methods,
            // is logged and not propagated; the queue is still finished.
            backupLog.logError(ex1.getMessage());
        } finally {
            requestQueue.finish();
        }

        if (producerThread != null) {
            // Joining the producer after finishing the queue lets runBackup return only once that
            // thread has ended.
            producerThread.join();
        }

        cleanup();
    }

    private StateFileEntry makeFileEntry(File file, boolean spooled, String localPath, String type, String tableSpace, String highSequence, String lowSequence) {
        String path = file.getAbsolutePath();
        // Spooled files keep only their file name, so spoolDir/traceDatafile.log is stored as
        // traceDatafile.log; other files keep their absolute path.
        if (spooled) {
            path = FileUtil.getName(path);
        }
        return makeStateFileEntry(file, HotUploadBackup.encodePath(toLocalPath(path)),
                localPath, type, tableSpace, highSequence, lowSequence);
    }


    private void registerFile(StateFileEntry fileEntry) {
        // Parent folders are registered first through getFileIndexList, so a file is always queued
        // after its folders. The file itself is added only when it is new under its parent;
        // fileSeq advances regardless.
        String parentLocalPath = FileUtil.getParent(fileEntry
                .getPath());
        ArrayList delta = getFileIndexList(parentLocalPath);
        if (addToLocalFileMap(parentLocalPath, fileEntry)) {
            delta.add(Integer.valueOf(fileSeq));
            requestQueue.add(fileEntry, delta);
        }
        fileSeq++;
    }

    // Registers the parent folders of a path, from the root down
    private ArrayList getFileIndexList(String path) {
        // Recursion stops at "", the root. Each level first registers its own parent, then adds
        // the current fileSeq to the returned list and queues the folder entry under its parent if
        // it is new. Because fileSeq only changes in registerFile, every value in one list is the
        // same. For example, assuming getParent("u01") gives null or "", the parent "u01/data"
        // registers "u01" with [n] and "u01/data" with [n, n]; registerFile then queues the file
        // with [n, n, n].
        if ("".equals(path)) {
            return new ArrayList();
        }
        String prefix = FileUtil.getParent(path);
        prefix = (prefix != null)? prefix: "";
        ArrayList prefixList = getFileIndexList(prefix);
        prefixList.add(Integer.valueOf(fileSeq));
        StateFileEntry entry = createServerEntry(path);
        if (addToLocalFileMap(prefix, entry)) {
            requestQueue.add(entry, prefixList);
        }
        return prefixList;
    }

    private boolean addToLocalFileMap(String parentPath, StateFileEntry entry) {
        boolean added = false;
        // A copy is stored, so later changes to the queued entry do not alter the map. Duplicates
        // are detected with the list's contains, which relies on StateFileEntry equality.
        StateFileEntry fileEntry = entry.copy();
        if (localFileMap.containsKey(parentPath)) {
            ArrayList l = (ArrayList)localFileMap.get(parentPath);
            if (!l.contains(fileEntry)) {
                l.add(fileEntry);
                added = true;
            }
        } else {
            ArrayList l = new ArrayList();
            l.add(fileEntry);
            localFileMap.put(parentPath, l);
            added = true;
        }
        if (added) {
            OracleLogger.debug("[BackupOracleCmd.addLocalFileMap] Path='" + fileEntry.getPath() + "' Config='" + OracleLogger.getName(fileEntry) + "'");
        }
        return added;
    }

    private StateFileEntry makeStateFileEntry(File file, String offlineLocalPath, String localPath, String type, String tableSpace, String highSequence, String lowSequence) {
        // The entry is built by the inherited createFileEntry with the encoded offline path. The
        // shared state also records the real database path, file type, tablespace and log sequence
        // range, which the spooled file alone does not carry.
        StateFileEntry statefileEntry = createFileEntry(file, offlineLocalPath);
        // File entry for statefile only
        backupState.addFileInfo(statefileEntry, localPath, type, tableSpace, highSequence, lowSequence);
        return statefileEntry;
    }

    // Only used for creating parent folder entries
    private StateFileEntry createServerEntry(String driveOrFolder) {
        // filePath could be path, or drive in Windows
        StateFileEntry fileEntry = new StateFileEntry("T", "", driveOrFolder, "0", -1, "", false, "", 0, 0, "", -1, -1, "", "",
                "", "", "", "", "","","","","", "", Long.toString(0), "", FileUtil.getDisplayName(driveOrFolder), driveOrFolder, "");
        fileEntry.setFileType((byte) 0);
        fileEntry.setOwner("");
        fileEntry.setGroup("");
        fileEntry.setLevel((byte) 1);
        // Only the entry the shared state treats as the root gets the server label.
        if (backupState.isRoot(fileEntry)) {
            setEntryLabel(fileEntry, "Oracle Database Server");
        }
        return fileEntry;
    }

    private void setEntryLabel(StateFileEntry fileEntry, String label) {
        fileEntry.setLabel(label);
    }

    private void registerDataFiles() {
        try {
            if (isCancelled()) {
                return;
            }
            // The datafile list is read under the lock because the state is shared. A stored error
            // is turned into an exception and rethrown unchecked for runBackup to log.
            // Cancellation is checked before each file, and a null list registers nothing.
            synchronized (lock) {
                String error = backupState.getDatafilesError();
                if (error != null) {
                    throw new Exception(error);
                } else {
                    ArrayList statefileEntries = backupState.getDatafiles();
                    if (statefileEntries == null) {
                    } else {
                        for (StateFileEntry sfEntry: (ArrayList<StateFileEntry>)statefileEntries) {
                            if (isCancelled()) {
                                return;
                            }
                            registerFile(sfEntry);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean backupTablespace(OracleConnection db, Tablespace tableSpace) {
        boolean success = true;
        String sTableSpace = tableSpace.getName();
        try {
            OracleLogger.log("StartTableSpaceBackup - " + sTableSpace);
            // Puts the tablespace in backup mode. A failure skips the tablespace; it is recorded
            // as failed unless the failure was an OracleSkipException, and the user is told the
            // reason when the exception gives one.
            db.beginBackup(tableSpace);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            if (!(e instanceof OracleSkipException)) {
                backupState.addFailedTablespace(tableSpace);
            }
            String mErrorID;
            String reason = e.getMessage();
            String mError =
                    BackupMessages.INSTANCE.getMessage("ORA_BACKUP_SKIP_TABLESPACE", sTableSpace);
            if (reason != null && !"".equals(reason)) {
                mErrorID = "MSG_WITH_REASON";
                mError = Messages.INSTANCE.getMessage(mErrorID, mError, reason);
            }
            logMessage(mError, true);
        }
        return success;
    }

    private void endTablespaceBackup(OracleConnection db, Tablespace tableSpace) {
        try {
            OracleLogger.log("EndTablespaceBackup - " + tableSpace.getName());
            // Failures leaving backup mode are only printed, so the remaining tablespaces still
            // get processed.
            db.endBackup(tableSpace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean backupTablespaces(OracleConnection db) {
        ArrayList entries = new ArrayList();
        String error = null;
        tableSpaceMap = null;
        try {
            // Tablespaces the state already skipped are only reported; unavailable ones are
            // reported the same way and skipped.
            ArrayList skippedTablespaceEntries = backupState.getSkippedTablespaces();
            String tableSpaceName = null;
            for(Tablespace tableSpace: (ArrayList<Tablespace>)skippedTablespaceEntries) {
                tableSpaceName = tableSpace.getName();
                logMessage(BackupMessages.INSTANCE.getMessage("ORA_SKIP_TEMP_TABLESPACE", tableSpaceName), true);
            }

            ArrayList tableSpaces = backupState.getTablespaces();
            for (Tablespace tableSpace: (ArrayList<Tablespace>)tableSpaces) {
                tableSpaceName = tableSpace.getName();
                if (!db.isAvailable(tableSpace)) {
                    logMessage(BackupMessages.INSTANCE.getMessage("ORA_SKIP_TEMP_TABLESPACE", tableSpaceName), true);
                    continue;
                }
                boolean tableSpaceOK = false;
                // Only tablespaces that need backup mode go through begin/end; tableSpaceOK makes
                // sure endBackup runs only for those that entered it.
                if (db.requiresBeginBackup(tableSpace)) {
                    if (backupTablespace(db, tableSpace)) {
                        tableSpaceOK = true;
                    } else {
                        continue;
                    }
                }
                logMessage(BackupMessages.INSTANCE.getMessage("ORA_BEGIN_BACKING_UP_TABLESPACE", tableSpaceName), true);
                try {

                    ArrayList dataFileNames = db.getDatafiles(tableSpace);
                    String dbPath = null;
                    for (String dataFileName: (ArrayList<String>)dataFileNames) {
                        // Null or empty datafile names are ignored. Each remaining file is copied
                        // into the spool area and recorded with its real path, type "db" and the
                        // tablespace name.
                        if (dataFileName == null || "".equals(dataFileName)) {
                            continue;
                        }
                        dbPath = FileUtil.normalizePath(dataFileName);
                        File destFile = prepareBackupFile(db, dbPath, "ORA_BACKING_UP_DATAFILE");
                        entries.add(makeStateFileEntry(destFile, HotUploadBackup.encodePath(toLocalPath(dbPath)), dbPath, "db", tableSpaceName, null, null));
                        OracleLogger.debug("BackupOracleFile - " + destFile.getAbsolutePath());
                    }
                } finally {
                    if (tableSpaceOK) {
                        endTablespaceBackup(db, tableSpace);
                    }
                    logMessage(BackupMessages.INSTANCE.getMessage("ORA_END_BACKING_UP_TABLESPACE", tableSpace.getName()), true);
                }
            }
        } catch (Exception e) {
            // One failure stops the whole loop. The entries gathered so far are still stored
            // together with the error, and the false result stops startBackup's chain.
            error = e.getMessage();
            if (error == null) {
                error = "Unknown backup datafile exception";
            }
        }
        backupState.setDatafiles(entries, error);
        return error == null;
    }

    private void registerArchiveLogs() {
        try {
            if (isCancelled()) {
                return;
            }
            // Same pattern as registerDataFiles: any stored error is rethrown, cancellation is
            // checked per file, and the list includes the trace datafile entry added first by
            // collectArchivedLogs.
            synchronized (lock) {
                String error = backupState.getArchivedLogsError();
                if (error != null) {
                    throw new Exception(error);
                } else {
                    ArrayList entries = backupState.getArchivedLogs();
                    if (entries == null) {
                    } else {
                        for (StateFileEntry sfEntry: (ArrayList<StateFileEntry>)entries) {
                            if (isCancelled()) {
                                return;
                            }
                            registerFile(sfEntry);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean backupArchivedLogs(OracleConnection db, boolean archivedMode) {
        ArrayList entries = null;
        String error = null;
        try {
            entries = collectArchivedLogs(db, archivedMode);
        } catch (Exception e) {
            error = e.getMessage();
            if (error == null) {
                error = "Unknown backup archived log exception";
            }
        }
        // The begin and end messages are only written when at least one entry was collected; the
        // state is updated either way, with null entries on failure.
        if (entries != null && entries.size() > 0) {
            logMessage(BackupMessages.INSTANCE.getMessage("ORA_BEGIN_ARCHIVED_LOG_BACKUP"),
                    true);
        }
        backupState.setArchivedLogs(entries, error);
        if (entries != null && entries.size() > 0) {
            logMessage(BackupMessages.INSTANCE.getMessage("ORA_END_ARCHIVED_LOG_BACKUP"), true);
        }
        return error == null;
    }

    private ArrayList collectArchivedLogs(OracleConnection db, boolean archivedMode)
            throws IOException, SQLException {

        ArrayList entries = new ArrayList();
        ArrayList archivedLogs = null;
        ArrayList fileEntries = null;
        try {
            String dbLog;
            // Switches the log file first when the caller has not already done so, so the current
            // redo becomes an archived log before the list is read.
            if (archivedMode) {
                switchLogfile(db);
            }
            // the trace datafile goes along with the archived logs
            entries.add(backupTraceDatafile(db));
            OracleLogger.log("GetBackupArchivedLog");
            // Non-empty names are normalised and turned into local file handles; the logs are
            // uploaded from their own location, not copied to the spool area.
            archivedLogs = db.getArchivedLogs((String) null);
            Iterator i = archivedLogs.iterator();
            fileEntries = new ArrayList();
            String archivedLog = null;
            while (i.hasNext()) {
                archivedLog = (String) i.next();
                if (archivedLog != null && !"".equals(archivedLog)) {
                    dbLog = FileUtil.normalizePath(archivedLog);
                    FileUtil.getName(dbLog);
                    OracleLogger.debug("BackupArchivedLogs - " + dbLog);
                    fileEntries.add(FileUtil.getFile(dbLog, false));
                }
            }
            String[] threadSequence = null;
            String lowSequence = null;
            String highSequence = null;
            Map logSeqMap = db.getArchivedLogSequences();
            for (com.ixdaria.ani.util.LocalFile sFile: (ArrayList<com.ixdaria.ani.util.LocalFile>)fileEntries) {
                lowSequence = null;
                highSequence = null;
                if (logSeqMap != null) {
                    // Sequences are looked up by normalised absolute path and read as [low, high].
                    // When the map has no such path or the array has fewer than two values, both
                    // stay null.
                    threadSequence = (String[]) logSeqMap.get(OracleConnection.normalizePath(sFile.getAbsolutePath()));
                    if (threadSequence != null && threadSequence.length > 1) {
                        lowSequence = threadSequence[0];
                        highSequence = threadSequence[1];
                    }
                }
                entries.add(makeFileEntry(sFile, false, sFile.getAbsolutePath(), "log", null, highSequence, lowSequence));
            }
            return entries;
        } catch (SQLException se) {
            String NOACCESS = "ORA-29532";
            // An ORA-29532 message prefix, compared in upper case, is replaced by the
            // insufficient-permission message; other SQL errors pass through unchanged.
            if (se.getMessage().toUpperCase().startsWith(NOACCESS)) {
                throw new SQLException(
                        BackupMessages.INSTANCE.getMessage("ORA_INSUFFICIENT_PERMISSION"));
            } else {
                throw se;
            }
        }
    }

    private StateFileEntry backupTraceDatafile(OracleConnection db) throws IOException, SQLException {
        File file = null;
        File parentDir = null;
        OracleLogger.log("GetBackupTraceDatafile");
        // Rewritten from scratch on each run: any old copy is deleted, then each line returned by
        // the connection is written on its own line.
        file = new File(spoolDir, "traceDatafile.log");
        parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            FileUtil.mkdirs(parentDir, true);
        }
        if (file.exists()) {
            file.delete();
        }
        ArrayList traces = db.getDatafileTrace();
        BufferedWriter w = new BufferedWriter(new FileWriter(file));
        try {
            for (String trace: (ArrayList<String>)traces) {
                w.write(trace);
                w.newLine();
            }
        } finally {
            w.close();
        }
        // Spooled, so it is stored under its bare name with type "trcDatafile" and no real
        // database path.
        return makeFileEntry(file, true, "", "trcDatafile", null, null, null);
    }

    private void registerTraceDatafile() {
        try {
            if (isCancelled()) {
                return;
            }
            // Registers the entry stored by setTraceControlFile, rethrowing that step's stored
            // error.
            synchronized (lock) {
                String error = backupState.getTraceControlFileError();
                if (error != null) {
                    throw new Exception(error);
                } else {
                    StateFileEntry entry = backupState.getTraceControlFile();
                    if (entry == null) {
                    } else {
                        registerFile(entry);
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean backupTraceControlFile(OracleConnection db) {
        StateFileEntry entry = null;
        String error = null;
        try {
            // The error string, or a fixed text when the exception has no message, is stored with
            // the entry so runBackup can report it later.
            entry = createTraceControlFile(db);
        } catch (Exception e) {
            error = e.getMessage();
            if (error == null) {
                error = "Unknown backup trace control file exception";
            }
        }
        backupState.setTraceControlFile(entry, error);
        return error == null;
    }

    private StateFileEntry createTraceControlFile(OracleConnection db) {
        try {
            File file = null;
            File parentDir = null;
            OracleLogger.log("GetBackupTraceControlfile");
            file = new File(spoolDir, "traceCtrlfile.log");
            parentDir = file.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                FileUtil.mkdirs(parentDir, true);
            }
            if (file.exists()) {
                file.delete();
            }
            // The connection writes the trace to this path; a false result is turned into an
            // exception with the unable-to-create message and rethrown unchecked.
            if (!db.createControlFileTrace(file.getAbsolutePath())) {
                Exception e =
                        new Exception(BackupMessages.INSTANCE.getMessage("ORA_UNABLE_TO_CREATE_TRACE_FILE"));
                throw e;
            }
            return makeFileEntry(file, true, "", "trcCtrlfile", null, null, null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void registerTraceControlFile() {
        try {
            if (isCancelled()) {
                return;
            }
            // Registers the entry stored by setScriptFile, rethrowing that step's stored error.
            synchronized (lock) {
                String error = backupState.getScriptFileError();
                if (error != null) {
                    throw new Exception(error);
                } else {
                    StateFileEntry entry = backupState.getScriptFile();
                    if (entry == null) {
                    } else {
                        registerFile(entry);
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean backupScriptFile(OracleConnection db) {
        StateFileEntry entry = null;
        String error = null;
        try {
            entry = createAddTempFileScript(db);
        } catch (Exception e) {
            error = e.getMessage();
            if (error == null) {
                error = "Unknown backup script file exception";
            }
        }
        // The user is told the script's full path only when it was created.
        if (entry != null) {
            String mID = "ORA_ADD_TEMP_FILE_NEW";
            String mMsg = BackupMessages.INSTANCE.getMessage(mID);
            String path = "\"" + entry.getFullPath() + "\"";
            mMsg = Messages.INSTANCE.getMessage("BS_GENERAL_MSG", mMsg, path);
            logMessage(mMsg, true);
        }
        backupState.setScriptFile(entry, error);
        return error == null;
    }

    private StateFileEntry createAddTempFileScript(OracleConnection db) throws IOException, SQLException {
        File file = null;
        File parentDir = null;
        OracleLogger.log("GetBackupScriptFile");
        file = new File(spoolDir, "addTempFile.sql");
        parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            FileUtil.mkdirs(parentDir, true);
        }
        if (file.exists()) {
            file.delete();
        }
        // Each script line from the connection is written to spoolDir/addTempFile.sql, replacing
        // any earlier copy; the entry is typed "temp".
        ArrayList tempScripts = db.getAddTempFileScript();
        BufferedWriter w = new BufferedWriter(new FileWriter(file));
        try {
            for (int i = 0; i < tempScripts.size(); i++) {
                w.write((String) tempScripts.get(i));
                w.newLine();
            }
        } finally {
            w.close();
        }
        return makeFileEntry(file, true, "", "temp", null, null, null);
    }

    private void registerTempFiles() {
        try {
            if (isCancelled()) {
                return;
            }
            // Registers every entry stored by setPFiles, without a cancellation check inside the
            // loop.
            synchronized (lock) {
                String error = backupState.getPFilesError();
                if (error != null) {
                    throw new Exception(error);
                } else {
                    ArrayList statefileEntries = backupState.getPFiles();
                    if (statefileEntries == null) {
                    } else {
                        for (StateFileEntry entry: (ArrayList<StateFileEntry>)statefileEntries) {
                            registerFile(entry);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean backupPFile(OracleConnection db) {
        ArrayList statefileEntries = null;
        String error = null;
        try {
            statefileEntries = createPFileEntries(db);
        } catch (Exception e) {
            error = e.getMessage();
            if (error == null) {
                error = "Unknown backup PFile exception";
            }
        }
        // The PFILE message is logged only when entries exist; entries and error are stored either
        // way.
        if (statefileEntries != null && statefileEntries.size() > 0) {
            logMessage(BackupMessages.INSTANCE.getMessage("ORA_BACKUP_PFILE"), true);
        }
        backupState.setPFiles(statefileEntries, error);
        return error == null;
    }

    private ArrayList createPFileEntries(OracleConnection db) throws IOException, SQLException {
        OracleLogger.log("GetBackupPFile");
        ArrayList entries = new ArrayList();
        String oracleHome = null;
        String pFileParentPath = null;
        File pFile = null;
        File file2BackedUp = null;
        File parent = null;
        oracleHome = db.getOracleHome();
        // The parameter file folder is "database" under the Oracle home on Windows servers and
        // "dbs" elsewhere. For example, home /u01/app/oracle with SID ORCL gives
        // /u01/app/oracle/dbs/initORCL.ora.
        boolean noDrive = db.getOsName().startsWith("Windows");
        String separator = FileUtil.getSeparator(oracleHome);
        pFileParentPath = oracleHome + separator + (noDrive ? "database" : "dbs");
        OracleLogger.debug("[backupPFile] sPFileParentPath: '" + pFileParentPath +
                           "'");
        pFileParentPath = FileUtil.normalizePath(pFileParentPath);
        String pFileName = "init" + db.getSid() + ".ora";
        pFile = new File(pFileParentPath, pFileName);
        OracleLogger.debug("[backupPFile] sPFilePath: '" + pFile.getAbsolutePath() +
                           "'");
        // The server-side file is copied only when the connection reports that it exists; its
        // entry keeps the real path with type "pfile".
        if (db.fileExists(pFile.getAbsolutePath())) {
            OracleLogger.debug("[backupPFile] '" + pFile.getAbsolutePath() +
                               "' exists on server.");
            entries.add(makeStateFileEntry(prepareBackupFile(db, pFile.getAbsolutePath(), null), HotUploadBackup.encodePath(toLocalPath(pFile.getAbsolutePath())), pFile.getAbsolutePath(), "pfile", null, null, null));
        }
        // the current parameters are always dumped to the spool area as well
        file2BackedUp = new File(spoolDir, pFileName + "dump");
        ArrayList contents = db.getParameters();
        parent = file2BackedUp.getParentFile();
        if (parent != null && !parent.exists()) {
            FileUtil.mkdirs(parent, true);
        }
        if (file2BackedUp.exists()) {
            file2BackedUp.delete();
        }
        BufferedWriter w = new BufferedWriter(new FileWriter(file2BackedUp));
        try {
            for (int i = 0; i < contents.size(); i++) {
                w.write((String) contents.get(i));
                w.newLine();
            }
        } finally {
            w.close();
        }
        entries.add(makeFileEntry(file2BackedUp, true, "", "initfile", null, null, null));
        return entries;
    }

    private void registerSpFile() {
        try {
            if (isCancelled()) {
                return;
            }
            synchronized (lock) {
                String error = backupState.getSpFileError();

                if (error != null) {
                    throw new Exception(error);
                } else {
                    // Boolean.valueOf in backupSpFile returns the cached Boolean.FALSE, so this
                    // identity check matches a stored "not used" flag. An SPFILE that is in use
                    // but has an empty path also lands here, because its entry is null.
                    if (backupState.isSpFileUsed() == Boolean.FALSE) {
                        logMessage(BackupMessages.INSTANCE.getMessage("ORA_SPFILE_NOT_USED"),
                                true);
                        return;
                    }
                    StateFileEntry entry = backupState.getSpFile();
                    if (entry == null) {
                    } else {
                        registerFile(entry);
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean backupSpFile(OracleConnection db) {
        StateFileEntry entry = null;
        String error = null;

        try {
            entry = createSpFileEntry(db);
        } catch (Exception e) {
            error = e.getMessage();
            if (error == null) {
                error = "Unknown backup SPFile exception";
            }
        }

        if (entry != null) {
            logMessage(BackupMessages.INSTANCE.getMessage("ORA_BACKUP_SPFILE"), true);
        }
        // The used flag is simply whether an entry was produced.
        backupState.setSpFile(entry, error, Boolean.valueOf(entry != null));
        return error == null;
    }

    private StateFileEntry createSpFileEntry(OracleConnection db) throws FileNotFoundException, SQLException {
        String dbPath = null;
        File destFile = null;
        StateFileEntry entry = null;
        OracleLogger.log("GetBackupSPFile");
        // Returns null both when the SPFILE is not in use and when its path is empty, so no copy
        // is spooled in either case.
        if (!db.isSpFileUsed()) {
            return null;
        }
        dbPath = db.getSpFilePath();
        if (dbPath != null && !"".equals(dbPath)) {
            dbPath = FileUtil.normalizePath(dbPath);
            destFile = prepareBackupFile(db, dbPath, null);
            return makeStateFileEntry(destFile, HotUploadBackup.encodePath(toLocalPath(dbPath)), dbPath, "spfile", null, null, null);
        }
        return entry;
    }

    private void registerControlFiles() {
        try {
            if (isCancelled()) {
                return;
            }
            // Registers every stored control file entry; a null list, from a database with no
            // control files, registers nothing.
            synchronized (lock) {
                String error = backupState.getControlFilesError();
                if (error != null) {
                    throw new Exception(error);
                } else {
                    ArrayList entries = backupState.getControlFiles();
                    if (entries == null) {
                    } else {
                        for (StateFileEntry entry: (ArrayList<StateFileEntry>)entries) {
                            registerFile(entry);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean backupControlFiles(OracleConnection db, boolean userSwitchLog) {
        ArrayList entries = null;
        String error = null;
        try {
            entries = collectControlFiles(db, userSwitchLog);
        } catch (Exception e) {
            error = e.getMessage();
            if (error == null) {
                error = "Unknown backup control file exception";
            }
        }
        // The message is logged only when control files were found; a null list is stored with no
        // error.
        if (entries != null && entries.size() > 0) {
            logMessage(BackupMessages.INSTANCE.getMessage("ORA_BACKUP_CONTROL_FILE"), true);
        }
        backupState.setControlFiles(entries, error);
        return error == null;
    }

    private ArrayList collectControlFiles(OracleConnection db, boolean userSwitchLog)
            throws FileNotFoundException, SQLException {
        ArrayList controlFiles = null;
        File destFile = null;
        String dbPath = null;
        String dbPathFolder = null;
        String localPath = null;

        // startBackup calls this with true, which is the log switch the archived log step then
        // skips.
        if (userSwitchLog) {
            switchLogfile(db);
        }
        OracleLogger.log("GetBackupControlFile");

        controlFiles = db.getControlFiles();
        Iterator i = controlFiles.iterator();
        // No control files yields null rather than an empty list.
        if (!i.hasNext()) {
            return null;
        }
        dbPath = (String) i.next();
        dbPath = FileUtil.normalizePath(dbPath);
        // the control file is backed up to a temporary copy next to the first one
        dbPathFolder = FileUtil.getParent(dbPath);
        String separator = "";
        if (dbPathFolder.indexOf("/") == -1) {
            separator = "\\";
        } else {
            separator = "/";
        }
        dbPathFolder = dbPathFolder + separator;
        String baseName = FileUtil.getName(dbPath);
        localPath = dbPathFolder + baseName + ".tmp.bak";
        db.backupControlFile(localPath);

        destFile = prepareBackupFile(db, localPath, null);
        ArrayList controlFileEntries = new ArrayList();
        try {
            // That single spooled copy serves every control file: one entry per control file path,
            // all pointing at the same destFile.
            controlFileEntries.add(makeStateFileEntry(destFile, HotUploadBackup.encodePath(toLocalPath(dbPath)), dbPath, "ctrlfile", null, null, null));
            while (i.hasNext()) {
                dbPath = (String) i.next();
                controlFileEntries.add(makeStateFileEntry(destFile, HotUploadBackup.encodePath(toLocalPath(dbPath)), dbPath, "ctrlfile", null, null, null));
            }
        } finally {
            // The .tmp.bak copy is deleted even if building the entries fails.
            FileUtil.delete(new File(localPath));
        }
        return controlFileEntries;
    }

    /**
     * Common routine to create a spool file
     */
    private File prepareBackupFile(OracleConnection db, String dbPath, String logID)
        {
        File destFile = null;
        File parent = null;
        String sfileName = dbPath;

        // A Windows drive path is flattened so it can sit under the spool area: C:\oradata\a.dbf
        // becomes _C_\oradata\a.dbf. A path such as /u01/a.dbf is passed as the child and ends up
        // as spoolDir/u01/a.dbf.
        if (!(sfileName.startsWith("/")) && sfileName.length() >= 3 &&
                sfileName.indexOf(":\\") == 1) {
            sfileName =
                    "_" + dbPath.substring(0, 1) + "_" + dbPath.substring(2);
        }

        destFile = new File(spoolDir.getAbsolutePath(), sfileName);

        parent = destFile.getParentFile();
        // Missing folders are created and an old copy is deleted before the connection copies the
        // file in.
        if (parent != null && !parent.exists()) {
            FileUtil.mkdirs(parent, true);
        }

        if (destFile.exists()) {
            destFile.delete();
        }

        // Progress is logged only when a message ID is given; datafiles pass one, while the
        // parameter and control files pass null.
        if (logID != null && !"".equals(logID)) {
            logMessage(Messages.INSTANCE.getMessage("BS_GENERAL_MSG",
                    BackupMessages.INSTANCE.getMessage(logID, dbPath,
                            destFile.getAbsolutePath())), true);
        }
        db.copyFile(dbPath, destFile.getAbsolutePath());
        return destFile;
    }

    private void deleteArchivedLogs(OracleConnection db, int keepDays) {
        // A negative retention means no limit, so nothing is pruned.
        if (keepDays < 0) { // no limit day, no need to check
            return;
        }
        logMessage(BackupMessages.INSTANCE.getMessage("ORA_REMOVING_ARCHIVE_LOGS",
                Integer.toString(keepDays)), true);
        String mHeader = "Delete archived logs";
        OracleLogger.log(mHeader);
        String batchFile = "UpdateOracleRmanRecords.rman";
        String workingDir = "";
        // The RMAN command file is looked for in each java.library.path entry, split on ";" on
        // Windows and ":" otherwise. The folder of the first match becomes the working directory;
        // with no match it stays "".
        String[] libPathes = StringUtil.split(System.getProperty("java.library.path"), OsInfo.IS_WINDOWS ? ";" : ":");
        File rmanFile;
        if (libPathes != null) {
            for (String libPath: libPathes) {
                rmanFile = new File(libPath, batchFile);
                if (FileUtil.exists(rmanFile)) {
                    try {
                        workingDir = rmanFile.getParentFile().getCanonicalPath();
                    } catch (Exception e) {
                        workingDir = rmanFile.getParentFile().getAbsolutePath();
                    }
                    break;
                }
            }
        }
        // Builds "<ORACLE_HOME>/bin/rman target <connect string> nocatalog
        // cmdfile=UpdateOracleRmanRecords.rman '<days>'", for example ending in '7' when keepDays
        // is 7.
        rmanFile = new File(db.getOracleHome() + File.separator + "bin", "rman");
        String appPath = rmanFile.getAbsolutePath();
        appPath = appPath + " target " + getOracleConnectString() +
             " nocatalog cmdfile=" + batchFile + " '" + keepDays + "'";
        com.ixdaria.obx.cxp.cloud.Command command = new Command(mHeader, appPath, workingDir, null);
        ArrayList commands = new ArrayList();
        commands.add(command);
        runCommand(commands, true);
        return;
    }
    @Override
    protected void executeCommand(String envMapName, String appPath, String workingDir, boolean checkEncrypt)
            throws IOException {
        // Runs the command with the whole process environment plus ORACLE_SID and ORACLE_HOME from
        // the connection. Those two override any inherited values, and LinkedHashMap keeps the
        // inherited order, each pair becoming a KEY=VALUE string.
        OracleConnection db = backupState.getConnection();
        Map envMap = System.getenv();
        ArrayList arrayEnvMap = new ArrayList();
        Map <String/*key*/, String/*value*/> envMap2 = new LinkedHashMap<String/*key*/, String/*value*/>(envMap);
        envMap2.put("ORACLE_SID", db.getSid());
        envMap2.put("ORACLE_HOME", db.getOracleHome());
        for(Map.Entry<String/*key*/, String/*value*/> e: envMap2.entrySet()) {
            arrayEnvMap.add(e.getKey() + "=" + e.getValue());
        }
        String[] paramEnvMap = (String[])arrayEnvMap.toArray(new String[arrayEnvMap.size()]);

        executeCommand(envMapName, appPath, workingDir, paramEnvMap, checkEncrypt);
        return;
    }

    private String getOracleConnectString() {
        StringBuffer buffer = new StringBuffer();
        // The result has the form
        // login/password@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(Host=h)(Port=p))(CONNECT_DATA=(SID=s))),
        // built from the backup set's settings.
        String connData = buffer.append("(CONNECT_DATA=(SID=" +
        backupSet.getOracleSID() + "))").toString();
        connData = "(ADDRESS=(PROTOCOL=TCP)(Host=" + backupSet.getOracleHost() + ")(Port=" + backupSet.getOraclePort() + "))" +
            connData;
        buffer = new StringBuffer();
        buffer.append("(DESCRIPTION=");
        buffer.append(connData);
        buffer.append(")");
        String connString = null;
        connString = backupSet.getOracleLoginID() + '/' +
        backupSet.getOraclePassword() + '@' +
        buffer.toString();
        return connString;
    }

    private String getMaskedConnectString() {
        return backupSet.getOracleLoginID() + "/******@" + backupSet.getOracleSID();
    }

    /**
     * To replace real password with ******
     */
    @Override
    protected String formatMessage(String message, Object... params) {
        // Only the first occurrence of the full connect string, including the password, is
        // replaced with the masked form; messages without it are returned unchanged.
        String connString = getOracleConnectString();
        String msg = super.formatMessage(message, params);
        if (msg.contains(connString)) {
            msg = StringUtil.replace(msg, connString, getMaskedConnectString(), 1);
        }
        return msg;
    }

    // On Windows a drive path such as C:\dir is mapped to _C_\dir
    private String toLocalPath(String path) {
        // On Windows a drive path is made canonical, or absolute if that fails, and then flattened
        // like C:\x to _C_\x. Other Windows paths pass unchanged, and on other systems leading
        // slashes are trimmed, so /u01/a.dbf becomes u01/a.dbf.
        if (OsInfo.IS_WINDOWS) {
            if (path != null && !path.startsWith("/") && path.length() >= 3 &&
                path.indexOf(":\\") == 1) {
                File file = new File(path);
                try {
                    path = file.getCanonicalPath();
                } catch (Exception ignored) {
                    path = file.getAbsolutePath();
                }
                path =
                        "_" + path.substring(0, 1) + "_" + path.substring(2);
            }
        } else {
            path = StringUtil.trimLeading(path, "/");
        }
        return path;
    }

    private void waitForUploadComplete(BackupProducer uploader)
            throws SQLException {
        if (uploader == null) {
            return;
        }
        // After a two-second start, the upload is polled once a second until it completes or the
        // command is cancelled. Interrupts are swallowed, so only those two conditions end the
        // wait.
        try {
            // initial 2-second wait
            Thread.sleep(2 * 1000L);
        } catch (InterruptedException e) {
        }
        while (true) {
            try {
                Thread.sleep(1 * 1000L);
            } catch (InterruptedException e) {
            }
            if (isCancelled() || uploader.isCompleted()) {
                return;
            }
        }
    }

    @Override
    protected String getDisabledMessage() {
        return BackupMessages.INSTANCE.getMessage("BS_ORACLE_MODULE_NOT_ENABLED");
    }

    @Override
    protected boolean isOracleBackupEnabled() {
        return (sysContext.getSettings()).isOracleBackupEnabled();
    }

    @Override
    protected void initSqliteDb() {
        // The database file is opened once in the working folder and published on the lock, where
        // loadSqliteDb picks it up for the other commands.
        if (sqliteDb == null) {
            sqliteDb = SqliteDb.open(new File(workDir, "BasicManagersqlite.tmp"));
            lock.setSqliteDb(sqliteDb);
        }
    }

    @Override
    protected void loadSqliteDb() {
        sqliteDb = lock.getSqliteDb();
    }

    @Override
    protected void closeSqliteDb() throws SQLException {
        if (sqliteDb != null) {
            sqliteDb.close();
            sqliteDb = null;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any throwable, checked or not, leaves without
        // being declared. The RuntimeException return type lets callers write "throw
        // sneakyThrow(t)" so the compiler sees the path end.
        throw (T) thrown;
    }

}
