/*
 * Implements RestoreContext for BakFileRestoreTask by delegating each lookup, filter and output
 * call to a RestoreFileSet. Logging sends verbose messages to debug and log entries to warnings,
 * and interruption follows the owner's done flag.
 */
package com.ixdaria.sharepoint;

class RestoreContextAdapter extends RestoreContext
{
    final RestoreFileSet owner;

    RestoreContextAdapter(RestoreFileSet owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected FileInfo newReader(FileSource2 fs, FileInfoRequest cinfo)
            throws RestoreException
    {
        return owner.openFileInfo(fs, cinfo);
    }

    @Override
    protected FileEntry findFile(FileSource2 fs, RestoreChunk rchunk)
    {
        return owner.getRestoreFile(fs, rchunk);
    }

    @Override
    protected BackupFileInfo findFileInfo(FileSource2 fs, RestoreChunk rchunk)
    {
        return owner.getBackupFileInfo(fs, rchunk);
    }

    /**
     * Decides which files' chunks processEntry keeps at all; false skips the chunk before any
     * reading.
     */
    @Override
    protected boolean shouldRestoreFile(RestoreBlock block)
    {
        return owner.isFileInSet(block);
    }

    /**
     * Decides per chunk whether its data is written. In sequential mode BakFileRestoreTask asks
     * the SeqWriteState instead.
     */
    @Override
    protected boolean shouldRestoreChunk(RestoreBlock block, RestoreChunk rchunk)
    {
        return owner.isRelated(block, rchunk);
    }

    /**
     * Consulted only when the block carries a file name; false skips writing that chunk into this
     * file.
     */
    @Override
    protected boolean isFileMatch(FileEntry f, String candidate)
    {
        return owner.isContinueWithCorruption(f, candidate);
    }

    @Override
    protected boolean isChecksumEnabled()
    {
        return owner.isChecksumEnabled();
    }

    @Override
    protected RestoreProgress getCacheManager()
    {
        return owner.getCacheManager();
    }

    /**
     * A null result makes processChunk skip both the write and onFileDone.
     */
    @Override
    protected FileWriter2 openOutput(FileEntry file)
    {
        return owner.openStream(file);
    }

    /**
     * Called after every attempted write, with the failure or with null on success.
     */
    @Override
    protected void onFileDone(FileEntry file, int bakFileId, int bakFileSize,
    FileWriter2 writer, Throwable e)
    {
        owner.closeStream(file, bakFileId, bakFileSize, writer, e);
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

    /**
     * Returning true makes running tasks stop at their next cancellation check.
     */
    @Override
    public boolean isInterrupted()
    {
        return owner.isDone();
    }

    @Override
    public boolean isDebugEnabled()
    {
        return owner.isDebugOn();
    }
}
