/*
 * Backup context for a batch-file driven run that supplies its own file tasks, duplicate
 * detection, directory-deletion handling and path resolution on top of the base context.
 * initialize must run first, because it creates and opens the batch file manager that
 * processDeletions reads from and submits to. Entries without a message id become retry backup
 * tasks, and entries with one become update tasks; isTaskDuplicate checks both the store and the
 * task queue. Pending new and update files are held in two lists guarded by this object's monitor,
 * and flushPending turns each list into one queued task.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.LimitManager;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.backup.ActivityLog;
import com.ixdaria.backup.IxdariaException;
import com.ixdaria.backup.BatchFileManager;
import com.ixdaria.backup.BatchJobContext;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.DeleteTable;
import com.ixdaria.backup.DeletedRecord;
import com.ixdaria.backup.DeletionProcessor;
import com.ixdaria.backup.DocumentType;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.OperationAbortedException;
import com.ixdaria.backup.PathMapper;
import com.ixdaria.backup.PendingFile;
import com.ixdaria.backup.Session;
import com.ixdaria.backup.SiteCloudBackupMgr;
import com.ixdaria.backup.TableIterator;
import com.ixdaria.backup.TaskType;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BackupContext extends BaseBackupContext implements DeletionProcessor
{
    /**
     * Both property strings are read before the static block below, because static initializers
     * run in text order; the block turns them into the final limits.
     */
    private static final String maxPendingItemsProperty = System.getProperty("RequestGenerator.Office365ExchangeOnline.maxPendingItems");
    private static final int maxPendingItems;

    private static final String maxThroughputProperty = System.getProperty("RequestGenerator.Office365ExchangeOnline.maxThroughputInMB");
    private static final long maxThroughputBytes;

    /**
     * Byte counters for the two pending batches; each flush method resets its list, byte count and
     * task key together under this object's lock.
     */
    private volatile long pendingNewBytes = 0;
    private volatile long pendingUpdateBytes = 0;
    private List pendingNewFiles = new ArrayList();
    private List pendingUpdateFiles = new ArrayList();
    private String newFileTaskKey = null;
    private String updateFileTaskKey = null;

    static
    {
        int itemLimit = 0;
        long byteLimit = 0;

        if (maxPendingItemsProperty != null)
        {
            try
            {
                itemLimit = Integer.parseInt(maxPendingItemsProperty);
            }
            catch (NumberFormatException e)
            {
                // ignore
            }
        }
        // Only 1 to 254 is accepted; zero, a negative number, 255 or more, a missing property or a
        // non-number all give 100.
        maxPendingItems = itemLimit > 0 && itemLimit < 255 ? itemLimit : 100;

        if (maxThroughputProperty != null)
        {
            try
            {
                byteLimit = Long.parseLong(maxThroughputProperty);
            }
            catch (NumberFormatException e)
            {
                // ignore
            }
        }
        // The property is in megabytes: "50" gives 50 * 1048576 = 52428800 bytes. A missing,
        // invalid or non-positive value gives 94371840 bytes, which is 90 * 1048576.
        maxThroughputBytes = byteLimit > 0 ? byteLimit * 1048576L : 94371840L;
    }

    private static long defaultThroughputBytes = 94371840L;


    /**
     * Path mapper
     */
    private PathMapper pathMapper = null;

    /**
     * Two base-context arguments are passed as null; the path mapper is kept only for
     * getMappedPath.
     */
    public BackupContext(JobContext jobContext, Session sess, BackupSet bs, String deviceID, ActivityLog al, String taskID, CloudBasic cb, AbstractCloudBackupMgr cloudMgr, BackupStatus backupStatus, String checkingMode, LimitManager lm, PathMapper pp)
    {
        super(jobContext, sess, bs, deviceID, al, taskID, cb, cloudMgr, null, null, backupStatus, checkingMode, lm);

        pathMapper = pp;
    }

    @Override
    public void initialize(BatchJobContext bjobContext, boolean isNormalLoadedRepository) throws IxdariaException
    {
        // processDeletions reads its delete table from this manager, so it must be created and
        // opened here before deletions are processed.
        batchFileManager = new BatchFileManager(bjobContext);

        batchFileManager.open(false);
    }

    @Override
    protected BackupFileTask createFileTask(VmBackupFile nxtVmBackupFile)
    {
        // Entries without a message id are backed up by a retry task, while the overload below
        // builds an update task bound to the given message id.
        return new RetryFileBackup(this, nxtVmBackupFile, cloudBasic, messageManager, replayStats, taskOptions, cloudBackupMgr);
    }

    @Override
    protected BackupFileTask createFileTask(VmBackupFile nxtVmBackupFile, String messageId)
    {
        return new UpdateFileTask(this, nxtVmBackupFile, messageId, cloudBasic, messageManager, replayStats, taskOptions, cloudBackupMgr);
    }

    /**
     * Process any deletions if allowed.
     * 
     * @throws OperationAbortedException If the operation is aborted.
     * @throws IxdariaException If error reading a deleted record.
     * @throws SQLException If error processing a deleted record.
     */
    @Override
    public void processDeletions(com.ixdaria.obx.core.backup.hotUpload.HotUploadManager hotUploadManager)
            throws OperationAbortedException, IxdariaException, SQLException
    {
        // Walks the precalculated deleted records and submits a delete-directory entry only for
        // directories that pass every filter below; rejected records stay in the table, while
        // submitted ones are removed and recorded.
        DeleteTable precalcDeletedRecords = batchFileManager.getDeleteTable();
        TableIterator iter = precalcDeletedRecords.openIterator();
        try
        {
            while (iter.hasNext())
            {
                DeletedRecord precalcDeletedRecord = (DeletedRecord) iter.next();

                ArrayList al = precalcDeletedRecord.getValues();

                if (!precalcDeletedRecord.isDirectory())
                {
                    continue;
                }

                // createEntry may return null for a record it cannot turn into an entry; such
                // records are skipped.
                VmBackupFile deletedEntry = batchFileManager.createEntry(TaskType.DELETE_DIRECTORY, al);
                if (deletedEntry == null)
                {
                    continue;
                }

                // Only paths for which the hot upload manager answers 'T' go further; any other
                // answer skips the record.
                String canonicalPath = deletedEntry.getPath();

                // Determine if the deleted record is needed for hot upload
                if (hotUploadManager.checkPath(canonicalPath) != 'T')
                {
                    continue;
                }

                DocumentType docType = DocumentType.fromCode(deletedEntry.getDocType());
                boolean isLibrary = DocumentType.getLibraryTypes().contains(docType);
                // Non-library types other than raw folders, managed metadata and external content
                // types are skipped.
                if (!isLibrary && !DocumentType.RAW_FOLDER.equals(docType) && !DocumentType.MANAGED_METADATA.equals(docType) && !DocumentType.EXTERNAL_CONTENT_TYPES.equals(docType))
                {
                    continue;
                }

                // Determine if the same record is processed during update directory request generation
                String parentPath = PathUtil.getParent(canonicalPath);
                String folderName = PathUtil.getName(canonicalPath);

                // Libraries count as found without a lookup. Other folders are looked up by parent
                // path and name in the directory registry, which needs cloudBackupMgr to be a
                // SiteCloudBackupMgr, or the cast throws.
                boolean isFound = isLibrary || ((SiteCloudBackupMgr) cloudBackupMgr).getDirectoryRegistry().isProcessed(parentPath, folderName, false);

                // A folder that is not in the registry is submitted only if the hot upload manager
                // also confirms it as deleted with 'T'.
                if (!isFound)
                {
                    // Double-check the directory with the hot upload manager
                    if (hotUploadManager.checkDeleted(canonicalPath, false) != 'T')
                    {
                        continue;
                    }
                }

                batchFileManager.submit(deletedEntry);

                precalcDeletedRecords.removeRecord(precalcDeletedRecord); // Remove the processed deleted record

                entryRecorder.record(deletedEntry, false);
            }
        }
        finally
        {
            iter.close();
        }
    }

    @Override
    protected boolean isTaskDuplicate(VmBackupFile nxtVmBackupFile)
    {
        TaskType taskType = nxtVmBackupFile.getTaskType();
        String path = nxtVmBackupFile.getPath();
        String messageId = nxtVmBackupFile.getMessageId();

        // Check if the same task on same path have been created before
        try
        {
            // A create or update task counts as done when the Current view already has a file at
            // this path with this message id at the snapshot version. A lookup error is ignored
            // and treated as not found.
            if((taskType.isCreate() || taskType.isUpdate()) && cloudBasic.findFile("Current", path, messageId, getSnapshotVersion()) != null)
            {
                logger.info("[RequestGenerator] Task is done already. Path: "+ path + ", Type: " + taskType.toString());
                return true;
            }
        }
        catch (Exception e)
        {
            // ignore find file issue
        }

        // Check if same task on same path just initiated, but not yet done
        for (com.ixdaria.afc.util.QueueTask queuedTask : (List<com.ixdaria.afc.util.QueueTask>)taskQueue.getTasks())
        {
            // Second check: a queued backup file task with the same task type and exactly the same
            // path also marks this task as a duplicate; queue entries of other classes are not
            // compared.
            if (queuedTask instanceof BackupFileTask)
            {
                BackupFileTask comRequest = (BackupFileTask) queuedTask;

                VmBackupFile vmFile2 = comRequest.getEntry();
                if (!taskType.equals(vmFile2.getTaskType()))
                {
                    continue;
                }
                String path2 = vmFile2.getPath();
                if (path.equals(path2))
                {
                    logger.info("[RequestGenerator] Task is created already. Path: "+ path + ", Type: " + taskType.toString());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addPendingPath(String path)
    {
        // Paths that do not resolve to a list, site or site collection level are dropped rather
        // than added.
        path = resolvePath(path, true);
        if (path != null)
        {
            pendingPaths.add(path);
        }
    }

    // Resolve the path up to the nearest list, site or site collection level
    private String resolvePath(String path, boolean iterateParent)
    {
        if (path == null)
        {
            return null;
        }
        // On the first call only, a path that contains none of the three prefixes anywhere is
        // rejected at once; recursive calls skip this check.
        if (iterateParent && !path.contains(DocumentType.LIST.getPrefix()) && !path.contains(DocumentType.SITE.getPrefix()) && !path.contains(DocumentType.SITE_COLLECTION.getPrefix()))
        {
            return null;
        }

        String subPath = PathUtil.getName(path);
        // The last segment decides. If it starts with one of the prefixes, this path is the
        // answer; otherwise the parent is tried, so a file under a list resolves to the list's
        // path.
        if (subPath.startsWith(DocumentType.LIST.getPrefix()) || subPath.startsWith(DocumentType.SITE.getPrefix()) || subPath.startsWith(DocumentType.SITE_COLLECTION.getPrefix()))
        {
            return path;
        }
        else
        {
            return resolvePath(PathUtil.getParent(path), false);
        }
    }

    public String getMappedPath(String orgPath)
    {
        return pathMapper.mapPath(orgPath);
    }

    private void flushNewFiles() throws RequestException
    {
        List pendingFiles;

        // The batch is copied and cleared under the lock, so the task is submitted outside it; the
        // list, byte count and task key are reset together.
        synchronized (this)
        {
            if (pendingNewFiles.size() == 0)
            {
                return;
            }
            pendingFiles = new ArrayList(pendingNewFiles);
            pendingNewFiles.clear();
            pendingNewBytes = 0;
            newFileTaskKey = null;
        }

        // The task is built from the first pending file's entry; the list is not empty here,
        // because the empty case returned above.
        RetryFileBackup task = new RetryFileBackup(this, ((PendingFile) pendingFiles.get(0)).getEntry(), cloudBasic, null, replayStats, null, cloudBackupMgr);

        try
        {
            submitTask(taskQueue, task, "[RequestGenerator.Office365ExchangeOnline][NewFileTask]");
        }
        catch (Exception e)
        {
            // Submission failures are swallowed, with a stack trace printed only in debug mode,
            // and the cleared batch is not restored.
            if (BackupJob.debugMode)
            {
                e.printStackTrace();
            }
        }
    }

    private void flushUpdateFiles() throws RequestException
    {
        List pendingFiles;

        synchronized (this)
        {
            if (pendingUpdateFiles.size() == 0)
            {
                return;
            }
            pendingFiles = new ArrayList(pendingUpdateFiles);
            pendingUpdateFiles.clear();
            pendingUpdateBytes = 0;
            updateFileTaskKey = null;
        }

        // Mirrors flushNewFiles, but builds an update task from the first pending update entry and
        // messageId.
        UpdateFileTask task = new UpdateFileTask(this, ((PendingFile) pendingFiles.get(0)).getEntry(), messageId, cloudBasic, null, replayStats, null, cloudBackupMgr);

        try
        {
            submitTask(taskQueue, task, "[RequestGenerator.Office365ExchangeOnline][UpdateFileTask]");
        }
        catch (Exception e)
        {
            if (BackupJob.debugMode)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void flushPending()
    {
        try
        {
            // New files are flushed before updated files; a RequestException from the first call
            // stops the second from running.
            flushNewFiles();
            flushUpdateFiles();
        }
        catch (RequestException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasPendingTasks()
    {
        // True while either pending list holds any file, that is, until the matching flush has
        // copied and cleared it.
        return pendingNewFiles.size() > 0 || pendingUpdateFiles.size() > 0;
    }
}
