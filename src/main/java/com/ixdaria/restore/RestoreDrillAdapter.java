/*
 * Fills the hooks of the restore-drill base class by forwarding each call to a FileSetRestorer.
 * File info lookup, chunked restore, single-file restore, task creation, backup file opening and
 * logging all run in the restorer. The adapter keeps no state besides that reference, so each
 * result reflects the restorer's state when it is called.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

class RestoreDrillAdapter extends RestoreDrillBase {
    final FileSetRestorer restorer;

    RestoreDrillAdapter(FileSetRestorer restorer) {
        this.restorer = restorer;
    }

    @Override
    protected BackupFileInfo getBackupFileInfo(final FileEntry file) throws IOException {
        return restorer.getBackupFileInfo(file);
    }

    @Override
    protected void doChunkedBakFileRestore(final FileRestoreTask drillTask, final SequenceCacheState sequence) throws IOException, SQLException {
        restorer.doChunkedBakFileRestore(drillTask, sequence);
    }

    @Override
    protected void restoreFile(final FileEntry entry) throws RestoreException, IOException, InterruptedException {
        // Restore, I/O and interrupt exceptions are not caught here, so the caller sees the
        // restorer's own failure.
        restorer.restoreFile(entry);
    }

    @Override
    protected boolean needsRestore(final FileEntry file) {
        return restorer.needsRestore(file);
    }

    @Override
    protected FileRestoreTask createFileTask(final FileEntry file) {
        return restorer.createFileTask(file);
    }

    @Override
    protected FileRestoreTask createRestoreTask(final DataBlock tb, final FileEntry file) {
        return restorer.createRestoreTask(tb, file);
    }

    @Override
    protected BackupFileHandle openBackupFileFor(final FileEntry file, final boolean useCache) throws BackupFileException {
        // The caller's useCache choice is passed through, unlike the file adapter, which passes
        // true.
        return restorer.openBackupFileFor(file, useCache);
    }

    @Override
    public void logError(final Throwable error) {
        restorer.logError(error);
    }

    @Override
    public void logInfo(final String txt) {
        restorer.logInfo(txt);
    }

    @Override
    public void logDebug(final String txt) {
        restorer.logDebug(txt);
    }

    @Override
    public void logEntry(final String error, final String txt) {
        // The first argument, named error here, becomes the first part of the restorer's log
        // entry.
        restorer.logEntry(error, txt);
    }

    @Override
    public boolean isAvailable() {
        return restorer.isAvailable();
    }

    @Override
    public boolean isDebugOn() {
        return restorer.isDebugOn();
    }
}
