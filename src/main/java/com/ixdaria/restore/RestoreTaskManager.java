/*
 * Manages the per-block output writers of one LocalRestoreFileSet and handles the host's callbacks
 * by delegating to that owner. openOutput, getRestoredSize, getRestoredSegments and isFileRestored
 * each call createOrFindTask. It skips blocks recorded in taskStore and lets one thread at a time
 * look up a non-shared id. It reuses a writer from the LRU cache (sized 512), then a parked
 * writer, and only then creates a new one. writerIds maps each writer back to its id so
 * releaseOutput can drop it. startFileRestore gives out one LockedRestoreTask per block-set key
 * while lockedTasks holds it.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RestoreTaskManager extends RestoreTaskHost {
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock writeLock = rwLock.writeLock();
    /**
     * Live writers keyed by Long block id; cacheTask parks whatever entry put hands back.
     */
    private BoundedLruCache taskCache = new BoundedLruCache(512);
    /**
     * Writers that were flushed out of the LRU, keyed by block id; createOrFindTask removes one
     * from here and caches it again.
     */
    private ConcurrentHashMap cachedTasks = new ConcurrentHashMap();
    /**
     * Reverse map from each writer to its block id, used by closeOutput, releaseOutput and
     * cacheTask.
     */
    private ConcurrentHashMap writerIds = new ConcurrentHashMap();
    /**
     * Ids currently being looked up; the set also serves as the monitor that waiting callers block
     * on.
     */
    private ConcurrentSkipListSet activeBlockIds = new ConcurrentSkipListSet();
    private final ReentrantReadWriteLock mapLock = new ReentrantReadWriteLock();
    private final Lock mapWriteLock = mapLock.writeLock();
    /**
     * One LockedRestoreTask per block-set key; only close empties it.
     */
    private ConcurrentHashMap lockedTasks = new ConcurrentHashMap();
    private ConcurrentSkipListSet completedIds = new ConcurrentSkipListSet();
    /**
     * Table of restored block ids; close drops it and sets the field to null.
     */
    private RestoreCache taskStore = null;
    final LocalRestoreFileSet owner;

    public RestoreTaskManager(LocalRestoreFileSet handler) {
        super();
        owner = handler;
        taskStore = new RestoreCache(owner.context.getLogger(), TaskKey.class, true, 0);
    }

    @Override
    protected FileEntry openFile(String name, long blockId, boolean shared) {
        // Uses LocalRestoreFileSet's static taskCache, not this class's writer cache of the same
        // name; shared entries are always looked up again.
        if (!shared && LocalRestoreFileSet.taskCache != null) {
            FileEntry task = (FileEntry) LocalRestoreFileSet.taskCache.get(Long.toString(blockId));
            if (task != null) return task;
        }
        FileEntry task = owner.getRestoreFileById(owner.tempStore, name, blockId);
        if (!shared && LocalRestoreFileSet.taskCache != null) {
            LocalRestoreFileSet.taskCache.put(Long.toString(blockId), task);
        }
        return task;
    }

    @Override
    protected boolean isChecksumCheckEnabled() {
        return owner.isCompressedSource();
    }

    @Override
    protected KeyRequestHandler getReadBuffer() {
        return owner.createOutputBuffer();
    }

    @Override
    public ChunkSource getChunkSource(FileEntry node) {
        // Reached from LockedRestoreTask.lockTask for unsplit block sets.
        return owner.createChunkTask(node);
    }

    @Override
    public ChunkSource findChunkSource(BlockInfo restoreSet, FileEntry node, ArrayList blockIds) {
        // Reached from LockedRestoreTask.lockTask for split block sets.
        return owner.createSetTask(restoreSet, node, blockIds);
    }

    @Override
    protected boolean acceptChunk(FileRecord item) {
        return owner.shouldRestore(item);
    }

    @Override
    public boolean isBlockCorrupted(long id) {
        return completedIds.contains(id);
    }

    @Override
    public void logError(Throwable t) {
        owner.logException(t);
    }

    public void reportMessage(String s) {
        owner.logError(s);
    }

    @Override
    public void logInfo(String msg) {
        owner.logDebug(msg);
    }

    @Override
    public void logDebug(String msg) {
        owner.logWarn(msg);
    }

    @Override
    public void logPair(String key, String msg) {
        owner.logStatus(key, msg);
    }

    /**
     * Returns the owner's isRestoreEnabled value: whether the restore was cancelled.
     */
    @Override
    public boolean isStopped() {
        return owner.isRestoreEnabled();
    }

    public void wakeWaiters() {
        synchronized (activeBlockIds) {
            // Wakes callers waiting in createOrFindTask so they retry their add at once instead of
            // after the 1000 ms wait.
            activeBlockIds.notifyAll();
        }
        owner.bakFileQueue.setActive(true);
    }

    @Override
    public boolean hasFailed() {
        // createOrFindTask passes this value to each writer it creates.
        return owner.isDebugOn();
    }

    @Override
    public OutputFileWriter openOutput(FileEntry node) throws IOException, InterruptedException, SQLException {
        return createOrFindTask(node);
    }

    @Override
    public void closeOutput(OutputFileWriter writer) throws IOException {
        writer.onStart();
        // The writer is cached again under its block id only when it has an error.
        Long id = (Long) writerIds.get(writer);
        // cacheTask puts the writer back in the LRU, which can make it hand back and flush another
        // writer.
        if (writer.hasError() && id != null) cacheTask(id, writer);
    }

    @Override
    public void releaseOutput(OutputFileWriter writer) throws IOException {
        // For a drill-flagged file, a writer error is logged as an exception, and a file without
        // one gets a "may be corrupted" message; an unflagged writer is logged only on error.
        if (RestoreDrillStatus.isProblem(writer.task.getVerificationStatus())) {
            String msg =
                    writer.getName() + " was found to be " + writer.task.getVerificationStatus() + " due to "
                            + writer.task.getVerificationDetail() + " in restore drill job "
                            + BackupRecord.formatId(writer.task.getDrillJobId()) + ". ";
            if (writer.hasError())
                logError(new Exception("Failed to restore. " + msg + "Reason=" + writer.getError().getMessage()));
            else reportMessage("File is restored but may be corrupted. " + msg);
        } else if (writer.hasError()) {
            logError(
                    new Exception("Failed to restore \"" + writer.getName() + "\", reason = " + writer.getError().getMessage()));
        }
        try {
            writer.close();
        }
        finally {
            // The removal is keyed by block id; it runs even when close throws.
            Object id = writerIds.remove(writer);
            if (id != null) taskCache.remove(id);
        }
    }

    @Override
    public long getRestoredSize(FileEntry node) throws IOException, InterruptedException, SQLException {
        OutputFileWriter writer = createOrFindTask(node);
        // A null writer, meaning the block is already restored or the manager is stopped, gives
        // -1; a writer with an error gives an IOException.
        if (writer == null) return -1L;
        else if (writer.getError() != null) throw new IOException(writer.getError());
        else return writer.getBytesWritten();
    }

    @Override
    public TreeMap getRestoredSegments(FileEntry node) throws IOException, InterruptedException, SQLException {
        OutputFileWriter writer = createOrFindTask(node);
        // A null writer gives an empty map; otherwise the writer's blocks are merged with true.
        if (writer == null) return new TreeMap();
        else if (writer.getError() != null) throw new IOException(writer.getError());
        else return writer.mergeBlocks(true);
    }

    @Override
    public synchronized boolean isBlockRestored(long blockId) throws SQLException {
        // Synchronized on the manager, so lookups and releaseChunk removals on the table do not
        // overlap.
        return taskStore.get(new TaskKey(blockId)) != null;
    }

    @Override
    public synchronized void releaseChunk(long blockId) {
        taskStore.remove(new TaskKey(blockId));
    }

    @Override
    public LockedRestoreTask startFileRestore(BlockInfo restoreSet, FileEntry node, ArrayList blockIds) {
        // The check and the put run under the map write lock, so two callers with the same key
        // cannot both get a task; the loser gets null.
        mapWriteLock.lock();
        try {
            LockedRestoreTask task = (LockedRestoreTask) lockedTasks.get(restoreSet.getKey());
            if (task != null) return null;
            task = new LockedRestoreTask(restoreSet, node, blockIds, this);
            lockedTasks.put(restoreSet.getKey(), task);
            return task;
        }
        finally {
            mapWriteLock.unlock();
        }
    }

    @Override
    public void endFileRestore(LockedRestoreTask task) throws IOException {
        // A null task is ignored; releaseTask must run on the thread that called lockTask.
        if (task != null) task.releaseTask();
    }

    public void close() throws IOException, SQLException {
        // After this, isBlockRestored and releaseChunk can no longer use the table.
        taskStore.dropTable();
        taskStore = null;

        completedIds.clear();

        lockedTasks.clear();

        synchronized (activeBlockIds) {
            // Waiters are woken before the set is cleared, so when they retry, their add succeeds.
            activeBlockIds.notifyAll();
        }
        activeBlockIds.clear();

        // Parked writers were already opened and closed when they were evicted, so only writers
        // still in the LRU are closed here.
        for (CacheEntry entry : (Collection<CacheEntry>) taskCache.entries()) {
            OutputFileWriter writer = (OutputFileWriter) entry.getValue();
            writer.close();
        }
    }

    private OutputFileWriter createOrFindTask(FileEntry node) throws IOException, InterruptedException, SQLException {
        long blockId = node.getFileId();
        // Callers read null as done: isFileRestored returns true and getRestoredSize returns -1.
        if (isBlockRestored(blockId)) return null;
        ProgressMonitor block = owner.loadBlock(node.getPath(), node.getFileId(), node.isShared());
        RestoreSourceContext item = new RestoreSourceContext(owner.context.getSession(), node, block);
        OutputFileWriter writer;
        // Shared items get a new writer on every call, with no caching and no per-id wait.
        if (item.isShared()) {
            writer = new OutputFileWriter(item, hasFailed());
        } else {
            // Only one caller at a time works on a given blockId
            synchronized (activeBlockIds) {
                // If thread A holds id 7, thread B fails the add and waits up to 1000 ms per
                // round. When A's finally removes 7 and notifies, B's add succeeds.
                while (!activeBlockIds.add(blockId) && !isStopped()) {
                    activeBlockIds.wait(1000);
                }
            }
            if (isStopped()) return null;
            try {
                // Lookup order is the LRU, then parked writers, then a new RandomAccessFileWriter;
                // a miss in the LRU caches the writer under its id.
                writer = (OutputFileWriter) taskCache.get(Long.valueOf(blockId));
                if (writer == null) {
                    writer = (OutputFileWriter) cachedTasks.get(blockId);
                    if (writer == null) {
                        writer = new RandomAccessFileWriter(item, hasFailed());
                    } else {
                        cachedTasks.remove(Long.valueOf(blockId));
                    }
                    cacheTask(Long.valueOf(blockId), writer);
                }
            }
            finally {
                // Runs even when the lookup throws, so the id is freed and waiters are woken.
                activeBlockIds.remove(blockId);
                synchronized (activeBlockIds) {
                    activeBlockIds.notifyAll();
                }
            }
        }
        return writer;
    }

    /**
     * An evicted writer is opened and then closed to flush it, then parked under its block id.
     */
    private void cacheTask(Long key, OutputFileWriter writer) throws IOException {
        // The id is recorded first, so an evicted writer's id can be read from writerIds when the
        // writer is parked.
        writerIds.put(writer, key);
        CacheEntry value = taskCache.put(key, writer);
        if (value != null) {
            OutputFileWriter oldWriter = (OutputFileWriter) value.getValue();
            // Opening and then closing the displaced writer flushes it before it is parked under
            // its own id.
            oldWriter.open();
            oldWriter.close();
            cachedTasks.put(writerIds.get(oldWriter), oldWriter);
        }
    }

    @Override
    public boolean isFileRestored(FileEntry node) throws IOException, InterruptedException, SQLException {
        OutputFileWriter writer = createOrFindTask(node);
        // A null writer counts as restored.
        if (writer == null) return true;
        return writer.isComplete();
    }

    @Override
    public boolean reserveBlock(String name, long blockId, boolean shared) throws IOException {
        // A false result means the block did not load and its restored mark was removed.
        return owner.ensureBlock(name, blockId, shared);
    }

}
