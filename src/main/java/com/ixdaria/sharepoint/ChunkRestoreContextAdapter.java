/*
 * Implements ChunkRestoreContext for ChunkedFileRestoreTask by forwarding each call to a
 * RestoreFileSet. Verbose logging maps to the owner's debug log, log entries become warnings, and
 * interruption follows the owner's done flag.
 */
package com.ixdaria.sharepoint;

import java.io.IOException;
import java.sql.SQLException;

class ChunkRestoreContextAdapter extends ChunkRestoreContext
{
    final RestoreFileSet owner;

    ChunkRestoreContextAdapter(RestoreFileSet owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected FileDetail openStream(FileEntry file)
            throws IOException
    {
        return owner.getFileDetail(file);
    }

    /**
     * Runs the chunk restore for one source; the state is null outside sequential mode.
     */
    @Override
    protected void writeCache(ChunkSource source, SeqWriteState seq)
            throws IOException, SQLException
    {
        owner.doChunkedBakFileRestore(source, seq);
    }

    @Override
    protected void restoreFile(FileEntry f)
            throws RestoreFailedException, IOException,
                InterruptedException
    {
        owner.restoreFile(f);
    }

    @Override
    protected boolean isFullFile(FileEntry f)
    {
        return owner.shouldRestore(f);
    }

    /**
     * Called with the v2 full file to build its source; getReference below builds a source for a
     * single chunk instead.
     */
    @Override
    protected ChunkSource getSource(FileEntry f)
    {
        return owner.newFileWriter(f);
    }

    @Override
    protected ChunkSource getReference(RestoreChunk rchunk, FileEntry file)
    {
        return owner.newBlockWriter(rchunk, file);
    }

    @Override
    protected FileInfo openChunks(FileEntry file, boolean includeRef)
        throws RestoreException
    {
        return owner.openRestoreFile(file, includeRef);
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
     * Follows the owner's done flag, so once the set is finished, chunk loops throw
     * InterruptedException at their next check.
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
