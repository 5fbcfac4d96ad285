/*
 * Runs file restore tasks against one cache source built from the restore option's cache
 * directory, and tracks them in a bounded task counter. doRestore holds the read lock while it
 * counts the file in the progress stats, attaches the cache source for V2 files only and submits
 * the task. The task goes either to the shared counter or to a private counter that the call waits
 * on. destroy shuts the counter down and waits for it to drain. It then takes the write lock,
 * marks the instance destroyed and destroys the source.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.TaskCounter;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class FilesRestoreManager {
    /**
     * Both test switches are read once, when the class loads; any property value other than "true"
     * (case ignored) leaves them off.
     */
    public static final boolean skipRead = "true"
            .equalsIgnoreCase(System.getProperty("FilesRestoreManager.testMode.skipRead"));

    public static final boolean skipWrite = "true"
            .equalsIgnoreCase(System.getProperty("FilesRestoreManager.testMode.skipWrite"));

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private final Lock readLock = lock.readLock();

    private final Lock writeLock = lock.writeLock();

    private RestoreCacheManager restoreSource;

    private volatile boolean destroyed = false;

    private final TaskCounter idleQueue;

    private RestoreOption context;

    public FilesRestoreManager(RestoreOption context) {
        // By default the read limit equals the thread count of the option's thread pool.
        this(context, context.threadPool.getThreadCount());
    }

    /**
     * Create a file restore manager working inside the context of a restore option.
     *
     * @param context - the restore context for this file restore manager
     */
    public FilesRestoreManager(RestoreOption context, int maxReads) {
        this.context = context;
        idleQueue = new TaskCounter(maxReads);
        restoreSource = new FilesRestoreSource(this,
                context.restoreSet.getCacheDir(), null, new FilesRestoreCallback(this, context), true);
        if (skipRead) {
            log("Test mode is running (SKIP reading from source)...");
        }
        if (skipWrite) {
            log("Test mode is running (SKIP writing to output)...");
        }
    }

    private void log(String msg) {
        context.restoreEvent.logInfo(msg);
    }

    private void waitIdle(TaskCounter idlePool, long interval) {
        Idle idle = new Idle();
        // Polls instead of blocking, sleeping interval milliseconds between checks until no
        // counted task remains.
        while (idlePool.getCount() != 0) {
            idle.sleep(interval);
        }
    }

    public void waitUntilIdle() {
        waitIdle(idleQueue, 1000);
    }

    protected abstract boolean filter(RestoreItemInfo rf);

    /**
     * Invoke this instance when it's not been used.
     */
    public void destroy() {
        idleQueue.shutdown(true, false);
        waitUntilIdle();
        // The write lock waits for any doRestore still holding the read lock, so a submit in
        // progress finishes before the source is destroyed. The destroyed flag makes a second
        // destroy return without destroying again.
        writeLock.lock();
        try {
            if (destroyed) return;
            destroyed = true;

            if (restoreSource != null) restoreSource.destroy();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The specific monitoring on restore progress of an instance of data file for
     * recovery.
     *
     * @param task The ProgressMonitor of the file to be recovered and monitored
     *
     */
    public void doRestore(ProgressMonitor task, boolean waitTillComplete) throws AbortException,
            IOException, InterruptedException {
        readLock.lock();
        try {
            if (destroyed)
                throw new RuntimeException("[FilesRestoreManager.doRestore] This instance is already destroy. ");

            if (task == null) {
                return;
            }

            ChunkReader reader = task.getReader();
            // Only the first chunk of a file adds to the file count and size, so a file read in
            // several chunks is counted once; block restores skip the count entirely.
            if (context.blockRestore || !reader.isFirstChunk()) {
                // do nothing.
            } else {
                context.progressCounter.updateFileCount(StatsOperation.ADD, 1L);
                context.progressCounter.updateFileSize(StatsOperation.ADD,
                        RestoreUtil.getRestoreSize(context.restoreSet, reader.getRestoreFile()));
            }

            // Non-V2 files get a null source.
            task.setRestoreSource(reader.isV2File() ? restoreSource : null);
            if (waitTillComplete) {
                // A counter of capacity 1 that belongs to this call lets it wait for this one task
                // only, not for everything in the shared queue.
                TaskCounter idlePool = new TaskCounter(1);
                task.submit(idlePool);
                waitIdle(idlePool, 100);
            } else {
                task.submit(idleQueue);
            }
        } finally {
            readLock.unlock();
        }
    }
}
