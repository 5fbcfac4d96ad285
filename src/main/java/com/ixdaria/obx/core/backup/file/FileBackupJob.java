package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.Options;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.ClientType;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.CloudManager;
import com.ixdaria.restore.CloudManagerList;
import com.ixdaria.restore.JobContext;
import com.ixdaria.restore.JobType;
import com.ixdaria.restore.OperationType;
import com.ixdaria.restore.UploadCallback;
import com.ixdaria.outlook.ApplyException;
import com.ixdaria.outlook.ChangeListener;
import com.ixdaria.outlook.ChangeSet;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.ContentRef;
import com.ixdaria.outlook.Target;
import com.ixdaria.outlook.UserArea;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A job run on a backup set's index of one destination (an integrity check): the open index, the
 * destination's storage managers, the folders to upload with the index when it is committed, and
 * who runs the job.
 * Or the backup of a cloud source (CloudFileBackup and its kinds): the paths it is given are
 * backed up by tasks the job makes for each (createFullTask, createScanTask ...), run on the
 * job's threads, each item through the job's item stream (buildItemStream) to the job's target.
 */
public class FileBackupJob
{
    private final JobContext context;

    private final CloudIndex index;

    private final ArrayList uploadList = new ArrayList();

    private JobType jobType;

    public FileBackupJob(JobContext context, CloudIndex index)
    {
        this.context = context;
        this.index = index;
    }

    /** The check of the file engines' index of a set (see EngineIndexCheck): committing it saves the check's result there. */
    private EngineIndexCheck engineCheck;

    public FileBackupJob(JobContext context, EngineIndexCheck engineCheck)
    {
        // The job runs on the check's temporary index; committing, closing or discarding the job
        // closes the check instead of the index.
        this(context, engineCheck.getIndex());
        this.engineCheck = engineCheck;
    }

    public EngineIndexCheck getEngineCheck()
    {
        return engineCheck;
    }

    // the backup of a cloud source
    protected BackupSet backupSet;
    protected UserArea fileSource;
    protected Target target;
    protected TaskListener itemSource;
    protected BackupSettings settings;
    protected Options archiveOptions;
    protected final Map pendingPaths = Collections.synchronizedMap(new LinkedHashMap());
    protected final Set removedKeys = Collections.synchronizedSet(new HashSet());
    protected final PathTracker tracker = new PathTracker();
    protected final JobLog log = new JobLog();
    private com.ixdaria.restore.BackupContext backupContext;
    private String name;
    private String targetName;
    private boolean localSource;
    private String proxyPath;
    private int threads;
    private Set<String> recentItems;
    private boolean verifyAll;
    private Runnable onCompleted;

    /**
     * A job of the backup set named pName that backs up the user's area (the file source) through
     * the item source (which hears of each item done) to the target, each item under the proxy
     * path (none: its own path), on pThreads threads; an item met again among the last pCacheSize
     * ones is not backed up twice. With pVerifyAll, an item read shorter or longer than its told
     * size fails. pOnCompleted runs when the job ends.
     */
    public FileBackupJob(com.ixdaria.restore.BackupContext pContext, UserArea pUserArea, BackupSet pBackupSet, String pName, Target pTarget,
                         String pTargetName, boolean pLocalSource, TaskListener pReporter, BackupSettings pSettings, String pProxyPath,
                         int pThreads, int pCacheSize, Options pOptions, boolean pVerifyAll, Runnable pOnCompleted)
    {
        // This kind holds no context or index; getBackupSet falls back to the set given here.
        this.context = null;
        this.index = null;
        backupContext = pContext;
        fileSource = pUserArea;
        backupSet = pBackupSet;
        name = pName;
        target = pTarget;
        targetName = pTargetName;
        localSource = pLocalSource;
        itemSource = pReporter;
        settings = pSettings;
        proxyPath = pProxyPath;
        // At least one thread, so a count of 0 or less still runs the job.
        threads = Math.max(1, pThreads);
        // Copied into a final local for the anonymous map below.
        final int cacheSize = pCacheSize;
        // Insertion-ordered: once more than cacheSize paths are held the eldest drops, so with 3 a
        // fourth path forgets the first. A path met again keeps its place; with 0 or less nothing
        // is remembered. Synchronized, as tasks run on several threads.
        recentItems = Collections.synchronizedSet(Collections.newSetFromMap(new LinkedHashMap<String, Boolean>()
        {
            protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest)
            {
                return size() > cacheSize;
            }
        }));
        archiveOptions = pOptions;
        verifyAll = pVerifyAll;
        onCompleted = pOnCompleted;
    }

    public String getName()
    {
        return name;
    }

    public String getTargetName()
    {
        return targetName;
    }

    public JobLog getLog()
    {
        return log;
    }

    public boolean isVerifyAll()
    {
        return verifyAll;
    }

    /**
     * Backs up the paths (CloudPath), each by a full task, or by a scan against the store when
     * its kind does not ask for a full one; then renews the pending change tokens and runs the
     * completion. The token store is saved by the caller once what the job stored is committed.
     */
    public void backup(List paths) throws Exception
    {
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        try
        {
            for (Iterator it = paths.iterator(); it.hasNext();)
            {
                CloudPath path = (CloudPath) it.next();
                // Tasks start in list order; with more than one thread they may end in any order.
                pool.execute(requiresFullScan(path) ? createFullTask(path) : createScanTask(path));
            }
            pool.shutdown();
            // Waits with no time limit until every task has ended; the finally stops the pool even
            // if submitting or waiting throws, an interrupt included.
            while (!pool.awaitTermination(1, TimeUnit.SECONDS))
            {
            }
        }
        finally
        {
            pool.shutdownNow();
        }
        // Tokens are flushed only after all tasks ended, never when the wait throws.
        if (this instanceof ChangeListener)
        {
            ((ChangeListener) this).flushPendingChanges();
        }
        if (onCompleted != null)
        {
            onCompleted.run();
        }
    }

    /** Whether the path is backed up in full; else it is compared with what the job knows. */
    public boolean requiresFullScan(CloudPath pConfigPath)
    {
        // Always true here, so backup makes only full tasks unless a subclass says otherwise.
        return true;
    }

    /** Where the item of the path is kept at the target: under the proxy path, when set. */
    protected String getTargetPath(String pTargetPath)
    {
        // Example: proxy "p" and path "a/b" give "p/a/b"; a null or empty proxy gives "a/b".
        return proxyPath == null || proxyPath.isEmpty() ? pTargetPath : proxyPath + "/" + pTargetPath;
    }

    /** Items are sent one by one (-1), not in batches. */
    protected int getBatchSize(String pTargetPath)
    {
        return -1;
    }

    /** Stores the item's content at the target (an item met again in this job is not stored twice). */
    void store(CloudPath item, InputStream in) throws Exception
    {
        // add is false for a path among the last cacheSize stored; its content is then read to the
        // end and dropped rather than stored.
        if (!recentItems.add(item.getPath()))
        {
            in.transferTo(java.io.OutputStream.nullOutputStream());
            return;
        }
        target.store(getTargetPath(item.getPath()), in, item.getModified());
    }

    /** Backs up each changed path again, one by one. */
    protected void applyChanges(ChangeSet pChanges) throws ApplyException, BackupException, InterruptedException
    {
        for (Iterator it = pChanges.getPaths().iterator(); it.hasNext();)
        {
            // Applied in order on the calling thread, not the pool; a task that cannot be made
            // ends the loop and later paths are not applied.
            createPathTask((CloudPath) it.next(), null).run();
        }
    }

    // a job without a token store backs up each path in full, whatever its kind
    protected AbstractBackupTask createFullTask(CloudPath pConfigPath) throws BackupException
    {
        return new AbstractBackupTask(this, pConfigPath, null, settings, itemSource);
    }

    protected AbstractBackupTask createPathTask(CloudPath pConfigPath, String pMode) throws BackupException
    {
        return new PathBackupTask(this, pConfigPath, pMode, null, settings, itemSource);
    }

    protected AbstractBackupTask createScanTask(CloudPath pConfigPath)
    {
        // Scan tasks get no store either, so in this class a scan runs like a full task.
        return new AbstractBackupTask(this, pConfigPath, null, settings, itemSource);
    }

    protected AbstractBackupTask createIncrementalTask(CloudPath pConfigPath)
    {
        return createScanTask(pConfigPath);
    }

    protected AbstractBackupTask createDeltaTask(CloudPath pConfigPath)
    {
        return createScanTask(pConfigPath);
    }

    protected AbstractBackupTask createDeleteTask(CloudPath pConfigPath)
    {
        return new DeleteItemTask(this, pConfigPath, settings, itemSource);
    }

    protected AbstractBackupTask createChangeTask(CloudPath pConfigPath)
    {
        return createScanTask(pConfigPath);
    }

    protected AbstractBackupTask createShareTask(CloudPath pConfigPath)
    {
        return createScanTask(pConfigPath);
    }

    protected AbstractBackupTask createReadOnlyTask(CloudPath pConfigPath)
    {
        return createScanTask(pConfigPath);
    }

    protected AbstractBackupTask createArchiveTask(CloudPath pConfigPath)
    {
        return new ArchiveBackupTask(this, pConfigPath, settings, archiveOptions, itemSource);
    }

    /** The item's content as the item source hands it (pStream, when given, serves its first read). */
    protected ContentSource createContentSource(final CloudPath pConfigPath, final ContentRef pRef, final InputStream pStream)
    {
        return new ContentSource()
        {
            // The handed stream serves only the first read; once taken, later reads reopen through
            // the item source.
            private InputStream first = pStream;

            public InputStream openStreamAt(String pPathId, long index) throws Exception
            {
                // A nonzero offset never uses the handed stream, which starts at 0.
                if (first != null && index == 0) return readContent(pPathId);
                // The item source must be an ItemSource here, or the cast throws
                // ClassCastException.
                return ((ItemSource) itemSource).openItem(pConfigPath, pRef, index);
            }

            public InputStream readContent(String pPathId) throws Exception
            {
                InputStream in = first;
                first = null;
                return in != null ? in : ((ItemSource) itemSource).openItem(pConfigPath, pRef, 0);
            }
        };
    }

    protected ContentSource createContentSource(CloudPath pConfigPath, ContentRef pRef)
    {
        return createContentSource(pConfigPath, pRef, null);
    }

    /** The item's content and its told size. */
    protected StagedStream buildItemStream(CloudPath pConfigPath) throws Exception
    {
        // The told size is the path's own, not counted from the content.
        return new StagedStream(createContentSource(pConfigPath, null).readContent(pConfigPath.getPathId()), pConfigPath.getSize());
    }

    /** An error passes when tried again when a connection broke or timed out (and nothing says it never passes). */
    public boolean isRetryableError(Throwable e)
    {
        boolean network = false;
        // Walks the cause chain; a cause that is itself ends the walk instead of looping.
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause())
        {
            // NonRetryableException anywhere in the chain wins, even beneath a socket error.
            if (t instanceof com.ixdaria.ani.util.NonRetryableException) return false;
            // SocketTimeoutException is not a SocketException, so both are named.
            network |= t instanceof SocketTimeoutException || t instanceof SocketException;
        }
        return network;
    }

    /** Uploads the client's system logs written since the time to the backup server (when it takes them). */
    public static void uploadLogs(JobContext jobCtx, long since)
    {
        // The context must be a CloudConnector, or the cast throws.
        CloudIndex.uploadSystemLogFilesToServer((CloudConnector) jobCtx, since);
    }

    public CloudIndex getIndexManager()
    {
        return index;
    }

    public BackupSet getBackupSet()
    {
        // An index job takes the set from its index; a source job from its constructor.
        return index != null ? index.backupSet : backupSet;
    }

    public AbstractDestination getDestination()
    {
        return index.getDestination();
    }

    public CloudManagerList getCloudManagers()
    {
        return new CloudManagerList(index.getDestinationList());
    }

    /** The folder of the job's index files on the destination of the manager: BLOCKS/<job>. */
    public String getIndexPath(CloudManager manager)
    {
        return index.getBlocksPath(manager) + manager.getPathSeparator() + index.getJobId();
    }

    public File getLocalIndexDir()
    {
        return new File(index.getIndexDirPath());
    }

    /** The folders uploaded with the index when it is committed (UploadItem). */
    public ArrayList getUploadList()
    {
        return uploadList;
    }

    public boolean isIndexEmpty(boolean checkData) throws IndexQueryException
    {
        return index.isEmpty(checkData);
    }

    /** The job's kind, recorded in the index's audit trail when the index is committed. */
    public void setJobInfo(String emailId, JobType jobType, String userAgent, String hostName)
    {
        this.jobType = jobType;
    }

    /**
     * Saves the index (when save is set) and uploads it when the callback asks for it (the check
     * changed it), keeping the destinations open for reuse when reuseDest is set.
     */
    public UploadResult commitIndex(boolean save, boolean reuseDest, boolean skipRetentionDelete, boolean indexOnly, boolean uploadLogs, UploadCallback callback, List uploadItems) throws IOException
    {
        // Recorded before the check or index closes, only when saving and after setJobInfo gave a
        // type.
        if (save && jobType != null)
        {
            index.recordOperation(index.getJobId(), OperationType.REMOVE, ClientType.OBC, context);
        }
        if (engineCheck != null)
        {
            // An engine check saves by closing with save; nothing is uploaded and the result is
            // null.
            engineCheck.close(save);
            return null;
        }
        // callback is read only when save is set, so it may be null otherwise.
        return index.close(null, save, save && callback.isUploadIndex(), true, uploadLogs, !reuseDest);
    }

    /** commitIndex of a multi-host set, whose index files are named. */
    public UploadResult commitIndexWithNames(List indexNames, boolean save, boolean reuseDest, boolean skipRetentionDelete, boolean indexOnly, boolean uploadLogs, UploadCallback callback, List uploadItems) throws IOException
    {
        return commitIndex(save, reuseDest, skipRetentionDelete, indexOnly, uploadLogs, callback, uploadItems);
    }

    public UploadResult close(boolean save) throws IOException
    {
        if (engineCheck != null)
        {
            // close and shutdown drop an engine check unsaved, whatever save says.
            engineCheck.close(false);
            return null;
        }
        return index.close(save);
    }

    public UploadResult shutdown(boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, UploadTarget target, ArrayList directTargets) throws IOException
    {
        if (engineCheck != null)
        {
            engineCheck.close(false);
            return null;
        }
        return index.close(save, upload, indexOnly, uploadLogs, target, directTargets);
    }

    public void closeDestination()
    {
        index.closeDestinations();
    }

    /** Deletes the job's local copy of the index. */
    public void discard()
    {
        if (engineCheck != null)
        {
            try
            {
                engineCheck.close(false);
            }
            catch (IOException e)
            {
                // the temporary index goes anyway
            }
            return;
        }
        index.deleteLocalIndex();
    }
}
