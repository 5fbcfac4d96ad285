/*
 * Restores entries of a backup file set to local storage. Directories and entries without blocks
 * go to the base class; other entries become block restore tasks on the inherited bak file queue.
 * The constructor installs the session's backup file set through setFileSet, which discards the
 * old task manager, shared-id marks and both static caches whenever another set is installed. The
 * RestoreTaskManager created for each set calls back into loadBlock, ensureBlock, createChunkTask
 * and createSetTask, so both share tempStore and the block cache. restore takes the inherited read
 * lock and then this object's monitor, and setFileSet is synchronized on the same monitor, so
 * switching sets and submitting a task never interleave.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListSet;

import com.ixdaria.afc.util.FileSystemUtil;
import com.ixdaria.obx.core.backup.file.BackupFileSet;

public class LocalRestoreFileSet extends AbstractRestoreFileSet {
    protected RestoreTaskFactory taskFactory;

    private RestoreTaskManager taskManager;

    /**
     * Shared ids of shared nodes that already have a task; restore checks it so each shared id
     * gets at most one task until setFileSet or destroy clears it.
     */
    private ConcurrentSkipListSet restoredBlockIds = new ConcurrentSkipListSet();
    /**
     * Set by the constructor from a probe of a "temp" path inside the set's temp dir; this class
     * uses it only to decide whether to log the warning.
     */
    private boolean randomAccessAllowed = true;
    /**
     * Store of the installed file set, replaced by setFileSet; every new restore task gets it, and
     * block lookups by id read from it.
     */
    BackupSetInfo tempStore;

    private ServerContext restoreSet = null;
    private BackupFileSet backupFileSet = null;
    /**
     * Root path of the installed set, or "" when the set reports none; restore compares each
     * node's path with it.
     */
    private String currentPath;
    /**
     * Each setFileSet call releases these ids in the newly created task manager; destroy empties
     * the list.
     */
    private ArrayList pendingBlockIds = new ArrayList();

    /**
     * Static, so all instances share it; RestoreTaskManager.openFile caches file entries here
     * keyed by the decimal string of the block id, with a size of 128.
     */
    static final LruCache taskCache = new LruCache(128);
    /**
     * Holds non-shared block monitors from loadBlock, keyed like taskCache; because it is static,
     * clearing it in one instance also empties it for every other instance.
     */
    private static final LruCache blockCache = new LruCache(128);

    public LocalRestoreFileSet(RestoreTaskFactory factory, RestoreContext restoreContext) throws IOException, InterruptedException, SQLException {
        // The last argument is the size of the session's thread pool.
        super(restoreContext, 8, 4, 4, restoreContext.getSession().threadPool.getThreadCount());
        taskFactory = factory;
        taskManager = new RestoreTaskManager(this);

        restoreSet = restoreContext.getSession().restoreSet;

        setFileSet(restoreSet.getBackupFileSet());
        File tmpDir = restoreSet.getTempDir();
        // The temp dir is created first so that the random-access probe below has a real directory
        // to test.
        FileSystemUtil.createDirs(tmpDir);
        randomAccessAllowed = FileSystemUtil.isRandomAccessAllowed((new File(tmpDir, "temp")).getAbsolutePath());
        if (!randomAccessAllowed) {
            logWarn("User does not have privilege to restore file using RandomAccess."
                    + " To speed up restore, please use Administrator to run");
        }
    }

    @Override
    protected boolean shouldRestore(FileRecord record) {
        return context.getSession().restoreSet.accepts(record);
    }

    @Override
    protected ProgressMonitor getSourceReader(FileEntry item) throws IOException {
        // Goes through loadBlock, so a non-shared block that is read twice reuses the cached
        // monitor instead of building a new restore task.
        ProgressMonitor block = loadBlock(item.getPath(), item.getFileId(), item.isShared());
        return block;
    }

    protected boolean stopQueues() {
        return false;
    }

    @Override
    public void restore(FileEntry node) throws AbortException, IOException, InterruptedException, SQLException {
        // Directories, entries without blocks, and any entry while stopQueues is true take the
        // base-class path; in this class stopQueues always returns false.
        if (!node.hasBlocks() || node.isDirectory() || stopQueues()) {
            super.restore(node);
            return;
        }

        readLock.lock();
        try {
            if (destroyed)
                throw new RuntimeException("[LocalRestoreFileSetV2.doRestore] This instance is already destroy.");
            // Wakes threads in the task manager that are waiting for a busy block id and marks the
            // queue active before the new task is added.
            if (isRestoreEnabled()) taskManager.wakeWaiters();
            synchronized (this) {
            // For incremental or compressed sets, a node whose path differs from currentPath
            // switches to the file set at that path; this discards the old manager and caches
            // before the task is built.
            if ((restoreSet.getBackupFileSet().isIncremental() || restoreSet.getBackupFileSet().isCompressed())
                    && !node.getPath().equals(currentPath)) {
                setFileSet(backupFileSet.at(node.getPath()));
            }
            boolean showAll = context.getSession().isShowAll();
            BlockFileRestoreTask task;
            if (node.isShared()) {
                // Shared Node is processed once
                Long sharedId = node.getSharedId();
                // A null shared id is never marked, so shared nodes without one get a new task on
                // every call.
                if (sharedId != null && restoredBlockIds.contains(sharedId))
                    return;
                task = new BlockFileRestoreSharedTask(node, taskManager, tempStore, Long.toString(node.getFileId()), showAll);
                // Mark the original first node processed
                if (sharedId != null)
                    restoredBlockIds.add(sharedId);
            } else {
                // reserveBlock goes to ensureBlock; if the block does not load, the node is
                // skipped without a task, and its restored mark is removed from the manager.
                if (!taskManager.reserveBlock(node.getPath(), node.getFileId(), node.isShared())) {
                    return;
                }
                task = new BlockFileRestoreTask(node, taskManager, tempStore, Long.toString(node.getFileId()), showAll);
            }
            // The task name is "BlockFileRestoreTask" followed by the node key, e.g. key "12"
            // gives "BlockFileRestoreTask12".
            bakFileQueue.submit(task, "BlockFileRestoreTask" + node.getKey());
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void destroy() {
        // The base teardown runs first. The cleanup after it sits in one try block, so the first
        // step that throws skips all later steps, and the error is printed only when debug is on.
        super.destroy();

        try {
            bakFileQueue.remove(this);
            tempStore.removeDir("tmpStore");
            taskManager.close();
            restoredBlockIds.clear();
            pendingBlockIds.clear();
            // Both caches are static, so this also empties them for any other live instance.
            taskCache.clear();
            blockCache.clear();
        } catch (Throwable e) {
            if (isDebugOn())
                e.printStackTrace();
        }
    }

    @Override
    protected CacheTask createStream(RestoreSourceContext item) {
        // Block-type items get a StreamWriter when shared and a ChunkRestoreTask otherwise; every
        // other file type uses createWriter.
        if (FileTypeChecker.isBlockType(item.getFileType())) {
            if (item.isShared())
                return new StreamWriter(outputListener, item);
            else
                return new ChunkRestoreTask(outputListener, item);
        }
        return createWriter(item);
    }

    @Override
    protected ChunkSource createChunkTask(FileEntry node) {
        // Reached through RestoreTaskManager.getChunkSource when a LockedRestoreTask locks an
        // unsplit block set; the source is a non-seekable LocalRestoreFileSetTask.
        return new LocalRestoreFileSetTask(this, tmpFileListener, getFileStore(node), node);
    }

    /**
     * Zero chunks read through ZeroSource, and the rest read the listed block ids from the bak
     * file.
     */
    protected ChunkSource createSetTask(BlockInfo restoreSet, FileEntry node, ArrayList blockIds) {
        // Reached through RestoreTaskManager.findChunkSource when a LockedRestoreTask locks a
        // split block set.
        if (restoreSet.isZeroChunk()) return new ZeroSource(tmpFileListener,
                getFileStore(node), restoreSet);
        return new BakFileSource(tmpFileListener, getFileStore(node), restoreSet, blockIds,
                context.getSettings());
    }

    /**
     * The old set is torn down before the new manager is created, and backupFileSet is assigned
     * only after item.open() returns, once tempStore and currentPath already point at the new set.
     */
    private synchronized void setFileSet(BackupFileSet item) throws IOException, InterruptedException, SQLException {
        if (backupFileSet != null) {
            bakFileQueue.remove(this);
            taskManager.close();
            restoredBlockIds.clear();
            // Unlocks the outgoing set if it is locked, before it is replaced.
            if (backupFileSet.isLocked()) {
                backupFileSet.setLocked(false);
            }
            taskCache.clear();
            blockCache.clear();
        }
        taskManager = new RestoreTaskManager(this);

        // Runs against the manager just created, so each listed id is removed from the new
        // manager's restored-block table.
        for (Long blockId : (ArrayList<Long>) pendingBlockIds) {
            taskManager.releaseChunk(blockId);
        }

        tempStore = item.getStore();
        item.open();
        currentPath = item.getRootPath();
        // Keeps currentPath non-null, so a set with no root compares as "" in restore.
        if (currentPath == null) {
            currentPath = "";
        }
        backupFileSet = item;
    }

    /**
     * When the loaded block reports not loaded, its entry is removed from the manager's
     * restored-block table, so isBlockRestored returns false for it, and the caller skips the
     * node.
     */
    protected boolean ensureBlock(String name, long blockId, boolean shared) throws IOException {
        if (!loadBlock(name, blockId, shared)
                .isLoaded()) {
            taskManager.releaseChunk(blockId);
            return false;
        }
        return true;
    }

    /**
     * A non-shared block is looked up by the decimal string of its id, e.g. 42 becomes "42", and a
     * miss is built by the factory and cached. A shared block is built again on every call and
     * never cached.
     */
    protected ProgressMonitor loadBlock(String name, long blockId, boolean shared) throws IOException {
        ProgressMonitor block = null;
        if (!shared && blockCache != null) {
            block = (ProgressMonitor) blockCache.get(Long.toString(blockId));
        }
        if (block == null) {
            FileEntry file = getRestoreFileById(tempStore, name, blockId);
            block = taskFactory.createRestoreTask(file);
            if (!shared && blockCache != null) {
                blockCache.put(Long.toString(blockId), block);
            }
        }
        return block;
    }

}
