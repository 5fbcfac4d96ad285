/*
 * Guards one chunk source with a write lock. lockTask takes the lock and builds the source: a
 * split block set through findChunkSource, anything else through getChunkSource. releaseTask
 * closes the source, clears it and unlocks, even if close throws. Because the lock is a
 * ReentrantReadWriteLock write lock, releaseTask must run on the thread that called lockTask, or
 * unlock throws IllegalMonitorStateException.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockedRestoreTask {
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock writeLock = rwLock.writeLock();
    private BlockInfo restoreSet;
    private FileEntry file;
    private RestoreTaskHost manager;
    private ChunkSource task;
    private ArrayList blockIds;

    public LockedRestoreTask(BlockInfo restoreSet, FileEntry node, ArrayList blockIds, RestoreTaskHost handler) {
        this.restoreSet = restoreSet;
        file = node;
        this.blockIds = blockIds;
        manager = handler;
    }

    public ChunkSource lockTask() {
        writeLock.lock();
        task = restoreSet.isSplit() ? manager.findChunkSource(restoreSet, file, blockIds) : manager.getChunkSource(file);
        return task;
    }

    public void releaseTask() throws IOException {
        try {
            task.close();
        } finally {
            task = null;
            writeLock.unlock();
        }
    }

}
