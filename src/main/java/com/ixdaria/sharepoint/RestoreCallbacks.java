/*
 * Forwards every file-handler callback to one RestoreFileSet, so per-file begin and end, progress
 * counts, chunk opening, logging and interruption all act on that set's state. Ending a file runs
 * three owner calls in a fixed order; the other callbacks are single pass-throughs.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;

/**
 * File-handler callbacks delegated to the owning set.
 */
class RestoreCallbacks extends RestoreFileHandler
{
    /**
     * Fixed at construction; every override reads this one owner.
     */
    final RestoreFileSet owner;

    RestoreCallbacks(RestoreFileSet owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected boolean accept(File f)
    {
        return owner.isTempFileExist(f);
    }

    @Override
    protected boolean begin(RestoreFileInfo finfo)
            throws IOException
    {
        // The owner's result is handed back to the handler unchanged.
        return owner.beginFile(finfo);
    }

    @Override
    protected void end(RestoreFileInfo finfo)
            throws IOException
    {
        // Progress is reset before the status is logged and the file is ended.
        owner.resetProgress();
        owner.logFileStatus(finfo);
        owner.endFile(finfo);
    }

    @Override
    protected void updateProgress(int itemCount, int byteCount)
    {
        // Counts pass straight through with no accumulation or checking here.
        owner.updateCount(itemCount, byteCount);
    }

    @Override
    protected FileInfo openChunks(FileEntry file)
            throws RestoreException
    {
        // Always opens chunks including references.
        return owner.openRestoreFile(file, true);
    }

    @Override
    public void logException(Throwable t)
    {
        owner.logException(t);
    }

    @Override
    public void logMessage(String msg)
    {
        owner.logInfo(msg);
    }

    @Override
    public void logVerbose(String msg)
    {
        owner.logDebug(msg);
    }

    @Override
    public void logEntry(String type, String message)
    {
        owner.logWarning(type, message);
    }

    @Override
    public boolean isInterrupted()
    {
        // Interruption is true once the owner reports done.
        return owner.isDone();
    }

    @Override
    public boolean isDebugEnabled()
    {
        return owner.isDebugOn();
    }
}
