/*
 * Connects the stream-writer base class to a FileSetRestorer. Temp file checks, writer completion,
 * backup file opening and logging are forwarded to the restorer, and activity is read from its
 * destroyed flag.
 */
package com.ixdaria.restore;

import java.io.File;

class RestoreFileAdapter extends StreamWriterAdapter {
    final FileSetRestorer restorer;

    RestoreFileAdapter(FileSetRestorer restorer) {
        this.restorer = restorer;
    }

    @Override
    protected boolean isTempFileExist(final File file) {
        return restorer.isTempFileExist(file);
    }

    @Override
    protected boolean isActive(final RestoreRequest request) {
        // The request is ignored: once the restorer's destroyed flag is set, every request reports
        // inactive.
        return !restorer.destroyed;
    }

    @Override
    protected void completeWriter(final RestoreRequest request) {
        restorer.completeWriter(request);
    }

    @Override
    protected BackupFileHandle openBackupFile(final FileEntry file) throws BackupFileException {
        // Passes true for the restorer's useCache argument, whatever the file.
        return restorer.openBackupFileFor(file, true);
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
