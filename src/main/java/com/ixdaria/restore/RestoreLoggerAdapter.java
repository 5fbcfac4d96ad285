/*
 * Restore job that forwards logging and the availability and debug checks to a FileSetRestorer.
 */
package com.ixdaria.restore;

class RestoreLoggerAdapter extends RestoreJob {
    final FileSetRestorer restorer;

    RestoreLoggerAdapter(FileSetRestorer restorer) {
        this.restorer = restorer;
    }

    /**
     * Progress reports are dropped here: the id is ignored and the restorer is not told.
     */
    @Override
    protected void reportProgress(final int id) {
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
