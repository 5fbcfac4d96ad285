/*
 * Restores one backed-up file set to a local target. It picks the target path, deals with anything
 * already at that path, and then does one of three things: creates a link, recreates the entry and
 * its timestamp, or downloads the content and rebuilds it from a full backup and its deltas.
 * doRestore is the synchronous entry point. It either runs only the post-restore task, or runs
 * preRestore and then restoreByType, which dispatches on link type and change type. For file
 * content, restoreBackupSets checks the delta chain, takes a full backup entry as the chain head
 * and queues the remaining entries in pendingDeltas. It then runs FileRestoreTask, plus a
 * DeltaMergeTask when deltas exist, and finishes with postRestore. pendingDeltas is read later by
 * openOutputStream and wrapChecksumStream, so it must be filled before those run.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.BackupInputStream;
import com.ixdaria.afc.io.OutputStreamFactory;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.SizeFormatter;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.Task;
import com.ixdaria.ani.fsutil.ChildFile;
import com.ixdaria.ani.fsutil.DirIterator;
import com.ixdaria.ani.util.FileLinkInfo;
import com.ixdaria.ani.util.NativeException;
import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.CRC32;

public abstract class RestoreFileSet implements Restorable {
    /**
     * Shared per-run state used throughout: reporter, task manager, restore set, options and the
     * interrupt flag.
     */
    protected RestoreContext context;

    protected DownloadFileSet backupSet;
    /**
     * Current target. applyRemoteTarget, useAlternateName and findFreeFileName can replace it, so
     * getters and messages always reflect the latest choice.
     */
    protected File outputFile;
    /**
     * Assigned only by openOutputStream, and only when no deltas are pending.
     */
    protected File tempFile;
    protected String fileName;
    /**
     * FileEntry items that are not full backups, filled by restoreBackupSets. When it is empty,
     * content is written through a temp file instead of straight to outputFile.
     */
    protected ArrayList pendingDeltas = new ArrayList();
    /**
     * When non-null, restoreByType removes this set's own path key from it before restoring.
     */
    private RestoreCache preRestoreSet;
    /**
     * Filled by preRestore with the names found under outputFile, then handed to
     * PostRestoreFileTask.
     */
    private RestoreCache postRestoreSet;
    /**
     * Stays empty when the constructor gets no backup set; getRootPath returns it.
     */
    private String groupName = "";
    private String sourcePath;
    protected CloudConnector connector;
    /**
     * Receives the RestoreInitTask queued by the constructor, and is passed to FileOps.createDir.
     */
    protected Dispatcher taskQueue = new Dispatcher();
    /**
     * Set together with listenerData by startRestore; notifyListener passes listenerData back
     * through onFinished.
     */
    protected RestoreListener listener = null;
    protected Object listenerData = null;
    /**
     * Set to true by findFreeFileName when an identical file already exists under a candidate
     * name.
     */
    protected boolean skipped = false;
    /**
     * Set only in the per-file branch of applyRemoteTarget; restoreAndReport later stores the
     * final path in it and saves it in the context.
     */
    protected RestoreTarget restoreResult = null;

    /**
     * Without caches both preRestoreSet and postRestoreSet are null, so preRestore returns at once
     * and restoreByType skips the cache removal.
     */
    public RestoreFileSet(RestoreContext context, DownloadFileSet backupSet, File fRestoreFile, String sRestoreFile) {
        this(context, backupSet, fRestoreFile, sRestoreFile, null, null);
    }

    public RestoreFileSet(RestoreContext context, DownloadFileSet backupSet, File fRestoreFile, String sRestoreFile, RestoreCache preRestoreSet, RestoreCache postRestoreSet) {
        // Every field is assigned before initialize runs, because a subclass override may read
        // them. The subclass's own field initializers have not run yet at that point, since Java
        // runs them only after this constructor returns.
        this.context = context;
        this.connector = context.getConnector();

        this.backupSet = backupSet;
        this.outputFile = fRestoreFile;
        this.fileName = sRestoreFile;

        this.preRestoreSet = preRestoreSet;
        this.postRestoreSet = postRestoreSet;
        // A null backup set leaves groupName empty and sourcePath null.
        if (backupSet != null) {
            this.groupName = backupSet.getGroupName();
            this.sourcePath = backupSet.getSourcePath();
        }
        initialize();

        // Queuing comes last, so the RestoreInitTask only ever sees a fully initialised object.
        enqueueTask();
    }

    /**
     * Each call adds a further RestoreInitTask for this file set; nothing checks for one already
     * queued.
     */
    public void enqueueTask() {
        taskQueue.add(new RestoreInitTask(this));
    }

    /**
     * The value is turned into a string and parsed back to a long, so the same text can go either
     * to DateUtil.parse or straight into new Date. For example, 1700000000000 is below the
     * threshold and becomes new Date(1700000000000).
     */
    public static Date getFileDate(File file) {
        String tmpDate = String.valueOf(FileOps.getLastModified(file));
        long timestamp = Long.parseLong(tmpDate);

        // large values hold a yyyyMMddHHmmssSSS timestamp instead of epoch milliseconds
        if (timestamp > 19700000000000000L) {
            return DateUtil.parse(tmpDate, "yyyyMMddHHmmssSSS");
        }
        else {
            return new Date(timestamp);
        }
    }

    /**
     * Builds a sibling name from the CRC32 of the target's name, in the default charset. The same
     * target name therefore always gives the same temp file. Long.toHexString drops leading zeros,
     * so the hex part can be shorter than 8 characters.
     */
    public File getTempRestoreFile()
    {
        File outputFileDir = outputFile.getParentFile();
        String outputFileName = outputFile.getName();
        CRC32 crc = new CRC32();

        crc.update(outputFileName.getBytes());
        String fileHexString = Long.toHexString(crc.getValue());
        String tempRestoreFileName = "_restore_" + fileHexString + ".tmp";

        File tempRestoreFile = new File(outputFileDir, tempRestoreFileName);
        return tempRestoreFile;
    }

    public static File getRestoreFile(String fullRestoreFileName, String sRestoreSelected, String fRestoreToDir) {
        // Thin wrapper that turns the resolved path string into a File.
        return new File(resolveRestorePath(fullRestoreFileName, sRestoreSelected, fRestoreToDir));
    }

    /**
     * Maps a stored backup path to a local path. An empty restore-to directory keeps the original
     * location. Otherwise the path is re-rooted under the restore directory, relative to the
     * selected prefix held in sRestoreSelected2. Every re-rooted result goes through
     * resolveInRestoreDir.
     */
    public static String resolveRestorePath(String fullRestoreFileName, String sRestoreSelected, String fRestoreToDir) {
        String sRestoreFileName = fullRestoreFileName;
        String sRestoreSelected2 = "";
        DebugTrace.trace("Restoring  sSelectFromDir", sRestoreSelected2);

        // Where the platform separator is a backslash, forward slashes are converted, so the later
        // prefix and leading-separator checks see one separator style. For example,
        // "C:/data/a.txt" becomes "C:\data\a.txt".
        if (File.separator.equals("\\") && (sRestoreFileName.indexOf("/") != -1)) {
            sRestoreFileName = StringUtil.replace(sRestoreFileName, "/", "\\");
            sRestoreSelected2 = StringUtil.replace(sRestoreSelected2, "/", "\\");
            DebugTrace.trace("SystemInfo.IS_WINDOWS && (sRestoreFileName.indexOf(/) != -1)", "");
            DebugTrace.trace("Restoring  sRestoreFileName", sRestoreFileName);
            DebugTrace.trace("Restoring  sRestoreSelected", sRestoreSelected2);
        }

        // Returns the stored path with only the separator conversion above applied.
        if ("".equals(fRestoreToDir)) {          //Restore to original directory
            DebugTrace.trace("\"\".equals(sRestoreSelected) && \"\".equals(fRestoreToDir.getPath()", "");
            return sRestoreFileName;
        }
        else if ("".equals(sRestoreSelected2) && !"".equals(fRestoreToDir)) {  //Restore to alternative directory
            // A colon cannot appear inside a Windows path segment, so it becomes "_" and the drive
            // letter turns into a folder. For example, "C:\data\a.txt" under restore directory
            // "D:\r" ends up as "D:\r\C_\data\a.txt".
            if (PlatformInfo.IS_WINDOWS) {
                sRestoreFileName = StringUtil.replace(sRestoreFileName, ":", "_");
                if (sRestoreFileName.endsWith("\\")) {
                    sRestoreFileName = sRestoreFileName.substring(0, sRestoreFileName.length() - 1);
                }
            }

            // The leading separator is stripped so that joining with File.separator does not
            // produce a doubled separator.
            if (sRestoreFileName.startsWith("/") || sRestoreFileName.startsWith("\\")) {
                sRestoreFileName = sRestoreFileName.substring(1);
            }

            DebugTrace.trace("\"\".equals(sRestoreSelected) && !\"\".equals(fRestoreToDir.getPath()", "");
            DebugTrace.trace("Restoring  sRestoreFileName", sRestoreFileName);
            DebugTrace.trace("Restoring  sRestoreSelected", sRestoreSelected2);
            return resolveInRestoreDir(fRestoreToDir, sRestoreFileName);
        }
        else {    //Retore to alternative directory
            // The stored path is not under the selected prefix, so it is re-rooted whole, like the
            // branch above but without trimming a trailing backslash.
            if (!sRestoreFileName.startsWith(sRestoreSelected2)) {    //path not match
                if (PlatformInfo.IS_WINDOWS) {
                    sRestoreFileName = StringUtil.replace(sRestoreFileName, ":", "_");
                }

                if (sRestoreFileName.startsWith("/") || sRestoreFileName.startsWith("\\")) {
                    sRestoreFileName = sRestoreFileName.substring(1);
                }

                DebugTrace.trace("!sRestoreFileName.startsWith(sRestoreSelected)", "");
                DebugTrace.trace("Restoring  sRestoreFileName", sRestoreFileName);
                DebugTrace.trace("Restoring  sRestoreSelected", sRestoreSelected2);
                return resolveInRestoreDir(fRestoreToDir, sRestoreFileName);
            }
            else if (sRestoreFileName.equals(sRestoreSelected2)) {    //path match, and selected same file
                DebugTrace.trace("sRestoreFileName.equals(sRestoreSelected)", "");
                DebugTrace.trace("Restoring  sRestoreFileName", sRestoreFileName);
                DebugTrace.trace("Restoring  sRestoreSelected", sRestoreSelected2);
                return resolveInRestoreDir(fRestoreToDir, FileOps.getFileName(sRestoreSelected2));
            }
            else {  //path match, and selected DIR
                // The selection is a directory, so only the part after the prefix is kept. For
                // example, prefix "/home/u" and "/home/u/docs/a.txt" give "docs/a.txt", then
                // "<restoreDir>/docs/a.txt".
                String sRelativePath = sRestoreFileName.substring(sRestoreSelected2.length());
                if (sRelativePath.startsWith("/") || sRelativePath.startsWith("\\")) {
                    sRelativePath = sRelativePath.substring(1);
                }
                DebugTrace.trace("sRelativePath.startsWith(/) || sRelativePath.startsWith(\\)", "");
                DebugTrace.trace("Restoring  sRestoreFileName", sRestoreFileName);
                DebugTrace.trace("Restoring  sRestoreSelected", sRestoreSelected2);
                return resolveInRestoreDir(fRestoreToDir, sRelativePath);
            }
        }
    }

    /**
     * Joins the two parts, then normalizes both the base and the result to absolute paths.
     * Normalizing removes ".." segments, so a relative path such as "../etc/x" under "/r" resolves
     * to "/etc/x" and throws IllegalArgumentException. Path.startsWith compares whole name
     * elements, so "/r2/x" does not count as inside "/r". The un-normalized joined string is what
     * gets returned.
     */
    private static String resolveInRestoreDir(String restoreToDir, String relativePath) {
        String path = restoreToDir + File.separator + relativePath;
        java.nio.file.Path base = java.nio.file.Paths.get(restoreToDir).toAbsolutePath().normalize();
        java.nio.file.Path target = java.nio.file.Paths.get(path).toAbsolutePath().normalize();
        if (!target.startsWith(base)) {
            throw new IllegalArgumentException("Restore path is outside of restore directory: " + relativePath);
        }
        return path;
    }

    public void doRestore() throws FileRestoreException, IOException, InterruptedException {
        // isRequired is consulted only for post-restore-only sets; any other set always goes
        // through preRestore and restoreByType.
        if (backupSet.isPostRestoreOnly() && PostRestoreFileTask.isRequired(context, backupSet)) {
            postRestore();
        }else{
            // preRestore must run first, so postRestoreSet already holds the names present before
            // content is written.
            preRestore();
            restoreByType();
        }
    }

    /**
     * Factory that passes this file set as the owner of the new RestoreTask.
     */
    public RestoreTask createRestoreTask(FileEntry backupFile, File targetFile, File deltaTmpFile, String fileName, boolean compressForUpload) {
        return new RestoreTask(context, backupFile, this, targetFile, deltaTmpFile, fileName, compressForUpload);
    }

    @SneakyThrows
    protected void preRestore() {
        if (postRestoreSet == null) {
            return;
        }

        try {
            // Lists the entries under the target path and records each entry's bare name as a key
            // with an empty value.
            DirIterator fs = DirIterator.open(outputFile.getAbsolutePath());
            try {
                while (fs.hasNext()) {
                    ChildFile childFile = (ChildFile) fs.next();
                    String filePath = FileOps.getFileName(childFile.getPath());
                    CacheKey key = new CacheKey(filePath);
                    CacheValue value = new CacheValue("");
                    postRestoreSet.put(key, value);
                }
            }
            finally {
                // Closed in finally, so the iterator is released even when a put throws.
                fs.close();
            }
        }
        catch (Throwable t) {
            // Any Throwable, Errors included, is rethrown as an IOException that keeps the
            // original as its cause.
            String errMsg = "[RestoreFileSet.preRestore] Unexpected error. " + t.getMessage();
            IOException ex = new IOException(errMsg);
            ex.initCause(t);
            throw ex;
        }
    }

    protected void postRestore() throws IOException {
        try {
            // Runs the post-restore step synchronously through the task manager and wraps any
            // failure into an IOException with the cause attached.
            PostRestoreFileTask task = new PostRestoreFileTask(context, backupSet, fileName, outputFile, postRestoreSet);
            context.taskManager.execute(task, "[PostRestoreFileTask] " + fileName, false);
        }
        catch (Throwable t) {
            String errMsg = "[RestoreFileSet.postRestore] Unexpected error. " + t.getMessage();
            throw new IOException(errMsg, t);
        }
    }

    /**
     * Creates outputFile as a directory via createDir, then applies the entry's modification time.
     * That time is stored as a string, so a non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    protected void applyFileAttributes(FileEntry backupFile) throws FileAttributeException, FileTimeException, FilePermissionException {
        FileOps.createDir(outputFile, true, true, taskQueue);
        FileOps.setLastModified(outputFile, Long.parseLong(backupFile.getModifiedTime()));
    }

    /**
     * The argument is ignored; the result depends only on whether outputFile exists.
     */
    protected boolean hasExistingFile(FileEntry backupSet) {
        return FileOps.exists(outputFile);
    }

    public OutputStream openOutputStream() throws IOException {
        // With no deltas pending, bytes go to the temp sibling from getTempRestoreFile. With
        // deltas pending, they go directly to outputFile. The result is only correct once
        // restoreBackupSets has filled pendingDeltas.
        if (pendingDeltas.isEmpty()) {
            tempFile = getTempRestoreFile();
            return OutputStreamFactory.open(tempFile.getAbsolutePath());
        }
        else {
            return OutputStreamFactory.open(outputFile.getAbsolutePath());
        }
    }

    protected void restoreByType() throws FileRestoreException, IOException, InterruptedException {
        // Removing the key from preRestoreSet marks this path as handled; the value is looked up
        // only so that missing keys are left alone.
        if (preRestoreSet != null) {
            String filePath = backupSet.getPath();
            CacheKey key = new CacheKey(filePath);
            CacheValue value = (CacheValue) preRestoreSet.get(key);
            if (value != null) {
                preRestoreSet.remove(key);
            }
        }

        // Links are handled first, then change type "T" entries, which recreate entries and
        // timestamps only. Everything else goes through a content download.
        if (ProtocolByteClassifier.isLink(backupSet.getLinkType())) {
            restoreLink(backupSet, context.restoreSet, outputFile, getBackupName());
        }
        else if ("T".equals(backupSet.getChangeType())) {
            restoreDeltaSets();
        }
        else {
            restoreIfNeeded();
        }
    }

    protected void restoreIfNeeded() throws FileRestoreException, IOException, InterruptedException {
        // A false result from prepareOutputFile means skipped, declined or already identical, so
        // nothing is downloaded.
        if (prepareOutputFile()) {
            restoreBackupSets();
        }
    }

    @SneakyThrows
    protected boolean prepareOutputFile() {
        if (context.isRemoteRestore()) {
            return checkRemoteFile();
        }

        if (FileOps.exists(outputFile)) {
            Date sourceFileDate = backupSet.getLastModified();
            Date targetDate = getFileDate(outputFile);

            byte fileType = getExistingLinkType();
            // For this existing type, an identical modification time (to the millisecond) and
            // identical length count as an unchanged file. Such a file skips the download, runs
            // only the post-restore step when required, and logs a same-file message.
            if (fileType == 2) {
                boolean sameFile = (targetDate.getTime() == sourceFileDate.getTime()) && (outputFile.length() == backupSet.getSize());
                if (sameFile) {
                    if (PostRestoreFileTask.isRequired(context, backupSet)) {
                        postRestore();
                    }

                    String displayMessage = Messages.instance.getMessage("ONLINE_RESTORE_CMD_SAME_FILE_MSG", connector.getLocale(), new Object[]{outputFile.getAbsolutePath()});
                    context.reporter.logInfo(displayMessage);
                    context.reporter.updateProgress(displayMessage, "", -1);
                    return false;
                }
                if (!confirmOverwrite(outputFile.getAbsolutePath())) {
                    return false;
                }
            }
            else {
                // handleExistingFile asks the user and deletes the existing item itself; a decline
                // skips the file.
                if (!handleExistingFile(fileType)) {
                    return false;
                }
            }

            // A delete that reports failure aborts with an Exception carrying the path.
            if (!FileOps.delete(outputFile)) {
                throw new Exception(Messages.instance.getMessage("SPACE3UP_DELETE_PROFILE_FAILED", outputFile.getAbsolutePath()));
            }
        }
        else {
            File parentDir = outputFile.getParentFile();
            // A new target only needs its parent directory to exist before the write.
            if (!FileOps.exists(parentDir)) {
                FileOps.mkdirs(parentDir);
            }
        }

        return true;
    }

    /**
     * Builds a RestoreTarget from the newest entry and the size the context reports for its full
     * path, then looks for an earlier decision on an equal target. With no earlier decision, the
     * fresh target stands in.
     */
    private boolean checkRemoteFile() {
        String outputDir = FileOps.formatPath(getLatestBackupSet().getFullPath());
        long backupSize = context.getTargetSize(outputDir);
        RestoreTarget target = new RestoreTarget(backupSize, getLatestBackupSet().getName(), getLatestBackupSet().getCrc(), getLatestBackupSet().getFileSetId());
        RestoreTarget prevResult = context.findTarget(target);
        if (prevResult == null) {
            prevResult = target;
        }
        boolean applyToAll = prevResult.isApplyToAll();

        // restoreAndReport saves an empty path when a file was not restored. An "apply to all"
        // record with an empty path therefore means every later match is skipped too.
        if (applyToAll && "".equals(prevResult.getPath())) {
            return false;
        }

        return applyRemoteTarget(applyToAll, prevResult);
    }

    /**
     * With restoreToThis, the saved path from the earlier decision becomes the target, and an
     * empty path means skip. Otherwise the target is kept for restoreAndReport, and the code picks
     * a non-clashing name unless the context already knows this entry's target.
     */
    private boolean applyRemoteTarget(boolean restoreToThis, RestoreTarget target) {
        if (restoreToThis) {
            if ("".equals(target.getPath())) {
                return false;
            }
            outputFile = new File(target.getPath());
        }
        else {
            restoreResult = target;
            if (FileOps.exists(outputFile)) {
                // An identical file already at the target ends this file with only a log line.
                if (isSameFile(outputFile)) {
                    String displayMessage = Messages.instance.getMessage("RESTORE_OUTPUT_FILE_EXIST", connector.getLocale(), new Object[]{outputFile});
                    context.reporter.logInfo(displayMessage);
                    return false;
                }
                useAlternateName();
                return findFreeFileName();
            }
            if (context.hasTarget(getLatestBackupSet())) {
                return true;
            }
            outputFile = backupSet.getAlternateFile(outputFile);
            return findFreeFileName();
        }

        return true;
    }

    /**
     * Equality here means the same modification time in milliseconds (via getFileDate) and the
     * same length. Content is never compared.
     */
    protected boolean isSameFile(File outputFile) {
        Date sourceFileDate = backupSet.getLastModified();
        Date targetDate = getFileDate(outputFile);
        boolean sameFile =  ((targetDate.getTime() == sourceFileDate.getTime()) && (outputFile.length() == backupSet.getSize()));
        return sameFile;
    }

    protected void useAlternateName() {
        outputFile = backupSet.getAlternateFile(outputFile);
    }

    /**
     * Tries candidate names until one is free. Each candidate is built from the original
     * outputFile with a growing index, not from the previous candidate. For example, if "a" exists
     * and differs, getNumberedFile(a, 1) is tried, then getNumberedFile(a, 2), and so on. An
     * identical file under any candidate marks this set skipped, adopts that name and returns
     * false.
     */
    protected boolean findFreeFileName() {
        File tmpFile = outputFile;
        int i = 0;

        while (FileOps.exists(tmpFile)) {
            String displayMessage = Messages.instance.getMessage("RESTORE_OUTPUT_FILE_EXIST", connector.getLocale(), new Object[]{tmpFile});
            context.reporter.logInfo(displayMessage);
            i++;

            if (isSameFile(tmpFile)) {
                skipped = true;
                context.markSkipped(this);
                displayMessage = Messages.instance.getMessage("RESTORE_SKIP_RESTORE_SAME_SIZE_AND_LAST_MODIFIED", connector.getLocale(), new Object[]{backupSet.getLatestFile().getFullPath(), tmpFile});
                context.reporter.logInfo(displayMessage);
                this.outputFile = tmpFile;
                return false;
            }
            tmpFile = DownloadFileSet.getNumberedFile(outputFile, i);
        }

        // Also reached when outputFile did not exist at all; the rename message then names the
        // same file twice.
        String displayMessage = Messages.instance.getMessage("RESTORE_RENAME_OUTPUT_FILE", connector.getLocale(), new Object[]{ outputFile, tmpFile });
        context.reporter.logInfo(displayMessage);
        this.outputFile = tmpFile;
        return true;
    }

    /**
     * Overridable factory so subclasses can supply their own merge task.
     */
    protected DeltaMergeTask createDeltaMergeTask(RestoreContext context, RestoreFileSet backupFile, ArrayList deltas, File deltaTmpFile, String tmpFileName) {
        return new DeltaMergeTask(context, backupFile, deltas, deltaTmpFile, tmpFileName);
    }

    protected boolean isSingleNewFile(ArrayList backupSets) {
        // True only when nothing is at the target and there is exactly one backup entry, so no
        // delta chain has to be split.
        return (!FileOps.exists(outputFile)) && (backupSets.size() == 1);
    }

    protected void prepareParentDir(File parentDir) {
        FileOps.mkdirs(parentDir);
    }

    protected boolean shouldSkipFile(String sourceBackupPath, File outputFile) {
        // Default never skips. Returning true makes restoreBackupSets drop deltaTmpFile before the
        // FileRestoreTask is built.
        return false;
    }

    public void showDownloadMessage(boolean needDeltaDownload) {
        // needDeltaDownload selects between the two download message keys in getDownloadMessage.
        String displayMessage = getDownloadMessage(needDeltaDownload);

        context.reporter.log(new LogMessage(displayMessage, true, false));
    }

    /**
     * exitValue goes straight through to the reporter; restoreBackupSets uses 0 at the start and
     * error paths use -1.
     */
    public void showProgress(int exitValue) {
        context.reporter.updateProgress(Messages.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", connector.getLocale(), new Object[] {
            Messages.instance.getMessage("BS_RESTORE_FILE", connector.getLocale()) }),
            getAbsolutePath(), exitValue);
    }

    protected void restoreBackupSets() throws FileRestoreException, IOException, InterruptedException {
        FileEntry deltaChainHead = null;
        ArrayList backupSets     = backupSet.getBackupFiles();
        File parentDir = outputFile.getParentFile();
        // The total size is reported before any download, so progress can be measured against it.
        context.reporter.setTotalSize(new Long(backupSet.getTotalSize()));
        File deltaTmpFile = null;

        // The checksum pair lookup here only picks the message wording; lookup errors count as "no
        // pair".
        showDownloadMessage(hasChecksumPair());
        showProgress(0);

        // A broken chain is reported as corrupt and the method returns without throwing and
        // without postRestore.
        if (!isValidDeltaChain(backupSets)) {
            String cause = Messages.instance.getMessage("DELTA_CORRUPT", connector.getLocale());
            String displayMessage = Messages.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL_IN_CENTER", connector.getLocale(), new Object[] { cause, getAbsolutePath() });

            context.reporter.logError(displayMessage);
            context.reporter.updateProgress(cause, getAbsolutePath(), -1);
            return;
        }

        prepareParentDir(parentDir);

        // A single new file or an IFDv3 set needs no chain split: the first entry is the head, and
        // the target comes from getRelativeTarget.
        if (isSingleNewFile(backupSets) || isIFDv3()) {
            deltaChainHead = (FileEntry) backupSets.get(0);
            deltaTmpFile = getRelativeTarget();
        }
        else {
            for (int i = 0; i < backupSets.size(); i++) {
                if (context.isInterrupted()) {
                    throw new FileRestoreException(Messages.instance.getMessage("USER_INTERRUPTED", connector.getLocale()));
                }

                FileEntry aBackupSet = (FileEntry) backupSets.get(i);
                long entryCrc = aBackupSet.getCrc();
                long entryLastCrc = aBackupSet.getBaseCrc();

                // Every full entry overwrites deltaChainHead and deltaTmpFile, so the last full
                // entry in list order becomes the head. Every other entry is appended to
                // pendingDeltas, whatever its position.
                if ((entryLastCrc == -1) || (entryCrc == entryLastCrc)) { //full backup sets, head of a delta chain.
                    deltaChainHead = aBackupSet;
                    deltaTmpFile = getDeltaTmpFile(aBackupSet.getBaseId());
                }
                else {
                    pendingDeltas.add(aBackupSet);
                }
            }
        }

        // No full entry anywhere means the chain cannot be rebuilt, so it is reported as corrupt.
        if (deltaChainHead == null) {
            String cause = Messages.instance.getMessage("DELTA_CORRUPT", connector.getLocale());
            String displayMessage = Messages.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL_IN_CENTER", connector.getLocale(), new Object[] { cause, getAbsolutePath() });
            context.reporter.logError(displayMessage);
            context.reporter.updateProgress(cause, getAbsolutePath(), -1);
            return;
        }
        else if (isIFDv3()) {
            if (context.isInterrupted()) {
                throw new FileRestoreException(Messages.instance.getMessage("USER_INTERRUPTED", connector.getLocale()));
            }

            if (shouldSkipFile(context.options.getSourcePath(), outputFile)) {
                deltaTmpFile = null;
            }

            // IFDv3 always restores the newest entry directly to outputFile, even when an older
            // entry was chosen as head.
            FileEntry file = backupSet.getLatestFile();
            FileRestoreTask task = new FileRestoreTask(context, this, file, deltaTmpFile, outputFile, false);
            task.execute();
        }
        else if (pendingDeltas.size() != 0) {
            RestoreFileSet owner = getOwner();

            // The head is first restored in full to deltaTmpFile: outputFile is null and the flag
            // is true, which marks this as the intermediate full-file write. getOwner lets a
            // subclass route that download through another file set.
            FileRestoreTask task = new FileRestoreTask(context, owner, deltaChainHead, deltaTmpFile, null, true);
            task.execute();

            DeltaChainCollector collector = new DeltaChainCollector(context, owner, pendingDeltas);
            ArrayList fullBackupSets = collector.collect();

            // Waits while no RestoreTask with this file name is in the task manager. The wait is
            // at most 5 rounds of 5 s, 25 s in total, and ends as soon as one appears.
            for (int i = 0; i < 5 && !isTaskRunning(); i++) {
                Thread.sleep(5 * 1000);
            }

            // Both RestoreFileSet2 test flags must be off for the merge to run; otherwise only a
            // log line is written.
            if (!RestoreFileSet2.skipRead && !RestoreFileSet2.skipWrite) {
                DeltaMergeTask mergeTask = createDeltaMergeTask(context, this, fullBackupSets, deltaTmpFile, fileName);
                context.taskManager.execute(mergeTask, "[" + mergeTask.getClass().getSimpleName() + "] " + fileName, false);
            }
            else {
                context.reporter.logInfo("Test mode is running, SKIP run delta merge on '" + fileName + "' (" + pendingDeltas.size() + ")");
            }

            if (context.isInterrupted()) {
                throw new FileRestoreException(Messages.instance.getMessage("USER_INTERRUPTED", connector.getLocale()));
            }
        }
        else {
            if (context.isInterrupted()) {
                throw new FileRestoreException(Messages.instance.getMessage("USER_INTERRUPTED", connector.getLocale()));
            }

            if (shouldSkipFile(context.options.getSourcePath(), outputFile)) {
                deltaTmpFile = null;
            }

            // Plain full restore: the head alone is written, with no merge.
            FileRestoreTask task = new FileRestoreTask(context, this, deltaChainHead, deltaTmpFile, outputFile, false);
            task.execute();
        }

        // Reached by every branch that did not return early above.
        postRestore();
    }

    /**
     * Unless the restore is direct, the target path is mirrored under the restore set's temp
     * directory. Java's File(File, String) appends even an absolute child, so temp dir "/tmp/r"
     * with target "/home/a.txt" gives "/tmp/r/home/a.txt". A direct restore, or a null outputFile,
     * returns outputFile itself.
     */
    protected File getRelativeTarget()
    {
        File targetFile;
        if (!context.isDirectRestore() && (outputFile != null))
        {
            targetFile = new File(context.restoreSet.getTempDir(), outputFile.getPath());
        }
        else
        {
            targetFile = outputFile;
        }

        return targetFile;
    }

    protected String getDownloadMessage(boolean needDeltaDownload) {
        // Fills the message with the target's absolute path and the set's total size, formatted by
        // SizeFormatter.
        return Messages.instance.getMessage(needDeltaDownload ? "RESTORE_MGR_DOWNLOADING_IN_FILE_DELTA" : "RESTORE_MGR_DOWNLOADING", connector.getLocale(), new Object[] { getAbsolutePath(), SizeFormatter.format(backupSet.getTotalSize()) });
    }

    public DownloadFileSet getBackupSet() {
        return backupSet;
    }

    public String getFileName() {
        return fileName;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Returns the link type reported for the target without following it. When FileOps returns no
     * link info, the default 1 is used.
     */
    public byte getExistingLinkType() {
        FileLinkInfo fileWrap = FileOps.getLinkInfo(outputFile.getAbsolutePath(), false);

        byte linkType = 1;
        if (fileWrap != null) {
            linkType = fileWrap.getLinkType();
        }
        return linkType;
    }

    /**
     * The user is asked first. Type 0 is removed recursively with deleteTree; any other type is
     * removed with a single delete. Delete results are not checked here.
     */
    protected boolean handleExistingFile(byte fileType) {
        if (!confirmOverwrite(getAbsolutePath())) {
            return false;
        }
        if (fileType == 0) {
            FileOps.deleteTree(outputFile);
        }
        else {
            FileOps.delete(outputFile);
        }

        return true;
    }

    /**
     * Used for change type "T". Recreates the target entry and its timestamp once per backup
     * entry, and downloads no content. The local backupSet variable shadows the field inside the
     * loop.
     */
    protected void restoreDeltaSets() throws FileRestoreException, FileAttributeException, FileTimeException, FilePermissionException {
        if (!backupSet.isRestorable()) {
            return;
        }

        ArrayList backupSets = backupSet.getBackupFiles();
        for (int i = 0; i < backupSets.size(); i++) {
            if (context.isInterrupted()) {
                throw new FileRestoreException(Messages.instance.getMessage("USER_INTERRUPTED", connector.getLocale()));
            }

            FileEntry backupSet = (FileEntry) backupSets.get(i);
            // An unreachable UNC path on Windows stops the whole loop, not just this entry.
            if (!isValidPath(outputFile.getAbsolutePath())) {
                return;
            }
            if (hasExistingFile(backupSet)) {
                byte fileType = getExistingLinkType();
                // an existing directory is left as it is
                if (fileType == 0 || !handleExistingFile(fileType)) {
                    continue;
                }
            }

            DebugTrace.traceDetail("RestoreFileBackupSet", "createDir mkdirs", outputFile.getAbsolutePath());
            // outputFile is the same on every iteration, so the timestamp of the last entry
            // processed is the one that remains.
            applyFileAttributes(backupSet);
        }
    }

    /**
     * Recreates a link at outputFile. It is skipped with a warning in applet mode, and with an
     * info message when the link type is not supported on this platform. Both skips report sizes
     * of -1.
     */
    @SneakyThrows
    private void restoreLink(DownloadFileSet backupSet, RestoreSet restoreSet, File outputFile, String fullPathFileName) {
        try {
            if (AppletMode.enabled) {
                String displayMessage = Messages.instance.getMessage("APPLET_RESTORE_SKIP_LINK_MSG", connector.getLocale(), new Object[] { fullPathFileName });
                context.reporter.logWarning(displayMessage);
                context.reporter.updateProgress(displayMessage, "", -1);
                context.reporter.updateSizes(new Long(-1), new Long(-1), new Long(-1));
                return;
            }

            if (!isLinkTypeSupported(backupSet.getLinkType())) {
                String displayMessage = Messages.instance.getMessage("LINK_INVALID_PLATFORM_MSG", connector.getLocale(), new Object[] { fullPathFileName });
                context.reporter.logInfo(displayMessage);
                context.reporter.updateProgress(displayMessage, "", -1);
                context.reporter.updateSizes(new Long(-1), new Long(-1), new Long(-1));
                return;
            }

            backupSet.prepareLink();
            // These two types are created inline: any existing item is deleted first, then
            // FileOps.createLink builds the link. Other types go through a LinkRestoreTask.
            if ((backupSet.getLinkType() == 49) || (backupSet.getLinkType() == 34)) {
                if (FileOps.exists(outputFile)) {
                    FileOps.delete(outputFile);
                }

                context.reporter.logInfo(Messages.instance.getMessage("RESTORE_MGR_CREATE_LINK", connector.getLocale(), new Object[]{outputFile.getAbsolutePath() }));
                context.reporter.updateProgress(Messages.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", connector.getLocale(), new Object[] { Messages.instance.getMessage("RESTORE_MGR_CREATE_LINK", connector.getLocale(), new Object[] {outputFile.getAbsolutePath() }) }),
                    outputFile.getAbsolutePath(), 0);
                FileOps.createLink(backupSet.getLinkType(), outputFile.getAbsolutePath());

            }
            else {
                if (FileOps.exists(outputFile)) {
                    byte fileType = getExistingLinkType();
                    // An existing item of the same link type is kept as it is; the LinkRestoreTask
                    // is still submitted for it.
                    if (fileType == backupSet.getLinkType()) {
                        // do nothing
                    }
                    else if (!handleExistingFile(fileType)) {
                        return;
                    }
                }
                else {
                    FileOps.makeDirs(outputFile.getParentFile(), true);
                }

                LinkRestoreTask task = new LinkRestoreTask(context, outputFile, backupSet, this);
                // submit is used here, while the content paths use execute.
                context.taskManager.submit(task, "[RestoreFileSet.restoreLink] " + outputFile.getAbsolutePath());
            }
        }
        catch (Exception error) {
            // Checked and runtime Exceptions pass through unchanged. Other Throwables become an
            // Exception whose message holds the class name, the message and the full stack trace
            // text.
            throw error;
        }
        catch (Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            throw new Exception(t.getClass().getName() + ":" + t.getMessage() + "\n" + sw.toString());
        }
    }

    /**
     * Maps each link type code to the platform flag that allows it. Two codes also exclude the
     * listed older Windows versions. Unknown codes are unsupported.
     */
    private static boolean isLinkTypeSupported(byte linkType) {
        if (linkType == 16) {
            return PlatformInfo.IS_MAC;
        }
        else if ((linkType == 17) || (linkType == 18)) {
            return PlatformInfo.IS_WINDOWS && (!(PlatformInfo.IS_WINDOWS_95 || PlatformInfo.IS_WINDOWS_98 || PlatformInfo.IS_WINDOWS_ME || PlatformInfo.IS_WINDOWS_NT || PlatformInfo.IS_WINDOWS_2000));
        }
        else if ((linkType == 49) || (linkType == 50)) {
            return PlatformInfo.IS_LINUX;
        }
        else if ((linkType == 34) || (linkType == 33)) {
            return PlatformInfo.IS_UNIX;
        }
        else {
            return false;
        }
    }

    @SneakyThrows
    public static void rethrowArchiveError(Exception error) {
        String errMsg = error.getMessage();
        if (error instanceof NativeException || (error instanceof IOException && errMsg != null && errMsg.indexOf("NotInGZipFormat") != -1)) {
            throw error;
        }
    }

    public boolean confirmOverwrite(String fileName) {
        // Synchronized on the shared context, so file sets sharing it prompt one at a time and see
        // a consistent interrupt state.
        synchronized(context) {
            // Once the run is interrupted, no prompt is shown; the file is reported as interrupted
            // and not overwritten.
            if (context.isInterrupted()) {
                String cause = Messages.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", connector.getLocale(), new Object[] { Messages.instance.getMessage("RESTORE_INTERRUPTED", connector.getLocale()) });
                String displayMessage = Messages.instance.getMessage("BS_GENERAL_MSG", connector.getLocale(), new Object[] {cause, fileName});
                context.reporter.logInfo(displayMessage);
                context.reporter.updateProgress(cause, fileName, -1);
                return false;
            }
            String path = getAbsolutePath();
            OverwriteChoice choice = null;

            // "FILE" restore type asks with confirm; any other type uses confirmWithPrompt, which
            // adds the ask-overwrite text.
            if ("FILE".equals(context.restoreSet.getRestoreType())) {
                choice = context.confirm("overwrite", 3, Messages.instance.getMessage("CONFIRM_FOUND_DUPLICATE", connector.getLocale()), path);
            }
            else {
                choice = context.confirmWithPrompt("overwrite", 3, Messages.instance.getMessage("CONFIRM_FOUND_DUPLICATE", connector.getLocale()), path, Messages.instance.getMessage("CONFIRM_ASK_OVERWRITE", connector.getLocale()));
            }

            boolean rename = (OverwriteChoice.RENAME == choice);
            // RENAME picks a numbered free name through findFreeFileName and returns its result
            // instead of overwriting.
            if (rename) {
                return findFreeFileName();
            }
            if ((OverwriteChoice.YES == choice) || rename) {
                String cause = Messages.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", connector.getLocale(), new Object[] { Messages.instance.getMessage("RESTORE_EXISTING_ITEM_FOUND", connector.getLocale(), new Object[] {Messages.instance.getMessage("RESTORE_OVERWRITE", connector.getLocale())}) });
                String displayMessage = Messages.instance.getMessage("BS_GENERAL_MSG", connector.getLocale(), new Object[] { cause, fileName });
                context.reporter.logInfo(displayMessage);
                context.reporter.updateProgress(cause, fileName, -1);
            }
            else {
                // Any other answer, including null, logs a skip and adds the sizes to the skipped
                // totals.
                skipExistingFile(path, backupSet.getTotalSize(), backupSet.getSize());
                return false;
            }

            return true;
        }
    }

    // a chain is invalid if an entry does not follow the previous one or if "Current" appears more than once
    public static boolean isValidDeltaChain(ArrayList backupSets) {
        // Example: entries with ids A, B, C, where B's parent id is A and C's base id is B, form a
        // valid chain. An empty list is valid.
        String lastSnapshotID = "";
        int CURRENT_SCAN_INDEX = 0;

        for (int i = 0; i < backupSets.size(); i++) {
            FileEntry aBackupSet = (FileEntry) backupSets.get(i);

            if ((i != 0) && (!lastSnapshotID.equals(aBackupSet.getParentId())) && (!lastSnapshotID.equals(aBackupSet.getBaseId()))) {
                return false;
            }

            lastSnapshotID = aBackupSet.getId();
            // The comparison ignores case, so "current" and "CURRENT" are treated alike.
            if ("Current".toLowerCase().equals(aBackupSet.getBaseId().toLowerCase())) {
                if (CURRENT_SCAN_INDEX != 0) {
                    return false;
                }
                else {
                    CURRENT_SCAN_INDEX++;
                }
            }
        }
        return true;
    }

    /**
     * Hook called from the constructor after the fields are set; the default does nothing.
     */
    protected void initialize() {

    }

    protected void skipExistingFile(String fileName, long totalSize, long fileSize) {
        String cause = Messages.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", connector.getLocale(), new Object[] { Messages.instance.getMessage("RESTORE_EXISTING_ITEM_FOUND", connector.getLocale(), new Object[] {Messages.instance.getMessage("RESTORE_SKIP", connector.getLocale())}) });
        String displayMessage = Messages.instance.getMessage("BS_GENERAL_MSG", connector.getLocale(), new Object[] { cause, fileName });
        context.reporter.logInfo(displayMessage);
        context.reporter.updateProgress(cause, fileName, -1);
        // The boolean flags and both sizes go to the context's skipped counters.
        context.addSkipped(false, true, totalSize, fileSize);
    }

    /**
     * The temp name mixes the CRC32 of the source path with the chain head's base id, so each
     * chain of the same file gets its own file in the temp directory. The result has the form
     * "_restore_<hex>_<baseID>.tmp".
     */
    public File getDeltaTmpFile(String baseID) {
        try {
            File parentDir = getTempDir();
            CRC32 crc = new CRC32();
            // Java's "UTF-16" encoder writes a byte order mark first, which is included in the
            // CRC. Every Java platform must support UTF-16, so the catch below only satisfies the
            // checked exception.
            crc.update(backupSet.getSourcePath().getBytes("UTF-16"));

            String fileHexString = Long.toHexString(crc.getValue());
            String tempRestoreFileName = "_restore_" + fileHexString + "_" + baseID + ".tmp";

            File tempRestoreFile = new File(parentDir, tempRestoreFileName);
            return tempRestoreFile;
        }
        catch (UnsupportedEncodingException ex) {
            RuntimeException ex2 = new RuntimeException("[RestoreFileSet.getDeltaTmp] UnsupportedEncodingException");
            ex2.initCause(ex);

            throw ex2;
        }
    }

    public File getTempDir() {
        return context.restoreSet.getTempDir();
    }

    public String getAbsolutePath() {
        return outputFile.getAbsolutePath();
    }

    public String getBackupName() {
        return fileName;
    }

    /**
     * Scans the task manager for a RestoreTask whose file name equals this set's fileName.
     */
    protected boolean isTaskRunning() {
        for (Iterator it = context.taskManager.getTasks().iterator(); it.hasNext();) {
            Task task = (Task) it.next();

            if (task instanceof RestoreTask) {
                RestoreTask rTask = (RestoreTask) task;
                String backupName = rTask.getFileName();

                if (backupName.equals(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getRootPath() {
        return groupName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    protected String getMessage(String id, String completeMsg) {
        // Looks the message up by id in the connector's locale; completeMsg is not used.
        return Messages.instance.getMessage(id, connector.getLocale());
    }

    protected String getProcessMessage(String action, String source, String destination) {
        return Messages.instance.getMessage("BS_GENERAL_PROCESS_SMSG", connector.getLocale(), new Object[] { action, source, destination });
    }

    /**
     * A null path is invalid. A UNC path on Windows is valid only if FileOps.lookupPath finds it.
     * Any other path is accepted.
     */
    private static boolean isValidPath(String absolutePath) {
        if (absolutePath == null) {
            return false;
        }

        if (PlatformInfo.IS_WINDOWS && absolutePath.startsWith("\\\\")) {
            return (FileOps.lookupPath(absolutePath) != null);
        }
        return true;
    }

    /**
     * Decides whether downloaded bytes are verified against stored checksum pairs. If so, it
     * returns originStream wrapped in a ChecksumStreamWrapper; otherwise it returns originStream
     * unchanged.
     */
    public OutputStream wrapChecksumStream(OutputStream originStream, String fileName, boolean isFullFile) throws DeltaVerifyException {
        final String TAG_NAME = "[RestoreFileSet.getChecksumOutputStream] ";
        boolean hasRelatedDelta = (pendingDeltas.size() > 0);

        // The full-file write of a chain that still has deltas is only an intermediate result, so
        // it is not verified.
        if (isFullFile && hasRelatedDelta) {
            if (DebugLog.enabled) {
                logDebug(TAG_NAME, "Skip intermediate file output stream.", fileName, null);
            }
            return originStream;
        }

        // Checksum verification is skipped for IFDv3
        if (isIFDv3()) {
            if (DebugLog.enabled) {
                logDebug(TAG_NAME, "Skip IFDv3 output stream.", fileName, null);
            }
            return originStream;
        }

        ChecksumPairs checksumPairs = new ChecksumPairs();

        try {
            BackupFile checksumPairFile = findChecksumPairFile((BackupFile)backupSet.getLatestFile());
            // With no pair file, a lone full file logs that no verification is needed, and a delta
            // chain logs only in debug mode. Either way the stream stays unwrapped.
            if (checksumPairFile == null)
            {
                if (!hasRelatedDelta) {
                    context.reporter.logInfo(Messages.instance.getMessage("RESTORE_DELTA_FILE_VERIFY_CHECKSUM_NOT_REQUIRED", connector.getLocale(), new Object[] { fileName }));
                }
                else {
                    if (DebugLog.enabled) {
                        logDebug(TAG_NAME, Messages.instance.getMessage("RESTORE_DELTA_FILE_NO_CHECKSUM_FILE_FOUND", connector.getLocale()), fileName, null);
                    }
                }
                return originStream;
            }

            if (DebugLog.enabled) {
                logDebug(TAG_NAME, "Found matched checksum pair file.", fileName, checksumPairFile.toString());
            }
            CloudBFS bfs = context.restoreSet.getBfs();
            // The pair file is read through the restore set's BFS and closed in finally, even when
            // parsing fails.
            InputStream checksumPairFileInputStream = new BackupInputStream(bfs.openStream(checksumPairFile));

            try {
                try {
                    checksumPairs.load(checksumPairFileInputStream);
                }
                finally {
                    checksumPairFileInputStream.close();
                }
            }
            catch (IOException ex) {
                if (DebugLog.enabled) {
                    ex.printStackTrace();
                    logDebug(TAG_NAME, "Fail to parse checksum pair file.", fileName, ex.getMessage());
                }
                throw ex;
            }
        }
        catch (IOException ex) {
            // Any IOException from the lookup or the parse is turned into a DeltaVerifyException,
            // with the file name and the cause text.
            String cause = Messages.instance.getMessage("FAILED_TO_VERIFY_DELTA_FILE_CHECKSUM", connector.getLocale(), new Object[] { fileName, ex.getMessage() });
            throw new DeltaVerifyException(cause);
        }

        // Determine checksum params
        long fileSize = backupSet.getSize();
        int checksumSize = getChecksumSize();

        return new ChecksumStreamWrapper(this, fileName, fileSize, checksumSize, checksumPairs, isIFDv3()).wrap(originStream);
    }

    /**
     * Finds the checksum pair file for the newest entry. Type "I" searches with SearchOrder.LAST,
     * others with FIRST. A non-base entry passes its base id as the starting suffix. A reference
     * is resolved once into the file it points to.
     */
    private BackupFile findChecksumPairFile(BackupFile sourceFile) throws IOException {
        try {
            SearchOrder searchOrder = SearchOrder.FIRST;
            if ("I".equals(sourceFile.getType())) {
                searchOrder = SearchOrder.LAST;
            }
            CloudBFS bfs = context.restoreSet.getBfs();
            String startSuffix = sourceFile.isBaseFile() ? null : sourceFile.getBaseId();
            BackupFile checksumPairFile = bfs.findChecksumFile(sourceFile.getParentId(), sourceFile.getFullPath(), searchOrder, startSuffix);
            if ((checksumPairFile != null) && checksumPairFile.isReference()) {
                checksumPairFile = bfs.getFile(checksumPairFile.getReferenceKey());
            }
            return checksumPairFile;
        }
        catch (IOException ex) {
            if (DebugLog.enabled) {
                ex.printStackTrace();
                logDebug("[RestoreFileSet.getChecksumPairFile] ", "Fail to find checksum pair file.", fileName, null);
            }
            throw ex;
        }
    }

    /**
     * With at most one entry it returns index 0, so an empty list makes get(0) throw. With more
     * entries it keeps the greatest by BACKUP_FILE_COMPARATOR, and the >= lets a later entry win a
     * tie.
     */
    private FileEntry getLatestBackupSet() {
        FileEntry latestBkSet = null;
        ArrayList backupSets = backupSet.getBackupFiles();

        if (backupSets.size() <= 1) {
            latestBkSet = (FileEntry) backupSets.get(0);
        } else {
            for (Iterator it = backupSets.iterator(); it.hasNext();) {
                FileEntry currentSet = (FileEntry) it.next();

                // compare with latest backup set
                if ((latestBkSet == null) || (RestoreContext.BACKUP_FILE_COMPARATOR.compare(currentSet, latestBkSet) >= 0)) {
                    latestBkSet = currentSet;
                }
            }
        }

        return latestBkSet;
    }

    protected int getChecksumSize() {
        // Find the last full backup set
        BackupFile latestBkSet = null;
        ArrayList backupSets = backupSet.getBackupFiles();
        // Walks the entries and keeps the last full one, meaning base CRC -1 or CRC equal to base
        // CRC. Its original size and checksum type feed the V1 factory, or the V2 factory when the
        // set is checksum V2.
        if (backupSets.size() <= 1) {
            latestBkSet = (BackupFile) backupSets.get(0);
        } else {
            for (Iterator it = backupSets.iterator(); it.hasNext();) {
                FileEntry currentSet = (FileEntry) it.next();

                long lastBaseCRC = currentSet.getBaseCrc();
                boolean isFullBackupSet = (lastBaseCRC == -1) || (currentSet.getCrc() == lastBaseCRC);
                if (!isFullBackupSet) {
                    continue;
                }

                latestBkSet = currentSet;
            }
        }

        // Having no full entry throws a RuntimeException naming the file.
        if (latestBkSet == null) {
            throw new RuntimeException("Cannot find full snapshot when restore " + fileName);
        }
        int checksumCalculatorType = latestBkSet.getChecksumType();
        return (backupSet.isChecksumV2() ? new ChecksumFactoryV2() : new ChecksumFactoryV1(checksumCalculatorType)).calculate(latestBkSet.getOriginalSize());
    }

    private boolean hasChecksumPair() {
        try {
            // A failed lookup counts as "no pair", so only the message wording is affected.
            return findChecksumPairFile((BackupFile)backupSet.getLatestFile()) != null;
        }
        catch (IOException ex) {
            // Ignore
        }
        return false;
    }

    private void logDebug(String tag, String msg, String filePath, String info) {
        // Debug output goes to standard output; info is appended only when non-null.
        System.out.println(tag + msg + " Path=" + filePath + (info != null ? (", info=" + info) : ""));
    }

    public boolean isIFDv3() {
        return backupSet.isIFDv3();
    }


    //----------------------------------------------------
    // ASYN Restore
    //----------------------------------------------------
    protected RestoreFileSet getOwner() {
        return this;
    }

    /**
     * The next three public methods expose the asynchronous steps. Each one delegates to a
     * protected hook that subclasses can override.
     */
    public boolean checkRestored() {
        return restoreAndReport();
    }

    public void prepareRestore() {
        runPreRestore();
    }

    public void finishRestore() throws IOException {
        finalizeRestore();
    }

    /**
     * When a remote target was recorded, the final path is saved with it, or an empty path if
     * nothing was restored. checkRemoteFile reads that empty path to skip later matches.
     */
    protected boolean restoreAndReport() {
        boolean restored = prepareOutputFile();
        if (restoreResult != null) {
            String target = (restored ? outputFile.getAbsolutePath() : "");
            restoreResult.setPath(target);
            context.saveTarget(restoreResult);
        }
        return restored;
    }

    protected void runPreRestore() {
        preRestore();
    }

    protected void finalizeRestore() throws IOException {
        // Resets the target's modification time to the backup's after the content is written, then
        // runs the post-restore step.
        Date sourceFileDate = backupSet.getLastModified();
        FileOps.setLastModified(getOutputFile(), sourceFileDate.getTime());
        postRestore();
    }

    protected void notifyListener() {
        if (listener != null) {
            listener.onFinished(listenerData);
        }
    }

    /**
     * The listener is stored before doRestore. This method does not call notifyListener itself.
     */
    public void startRestore(RestoreListener listener, Object data) throws FileRestoreException, IOException, InterruptedException {
        this.listener = listener;
        this.listenerData = data;

        doRestore();
    }
}
