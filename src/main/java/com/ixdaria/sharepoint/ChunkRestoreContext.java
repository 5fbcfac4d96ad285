/*
 * Abstract callbacks that ChunkedFileRestoreTask uses to read a file's backup detail and chunk
 * list, to restore a file whole, and to push chunk sources through writeCache, optionally with a
 * SeqWriteState.
 */
package com.ixdaria.sharepoint;

import java.io.IOException;
import java.sql.SQLException;

public abstract class ChunkRestoreContext extends RestoreLogger
{
    protected ChunkRestoreContext()
    {
    }

    protected abstract FileDetail openStream(FileEntry file)
            throws IOException;
    protected abstract void writeCache(ChunkSource s, SeqWriteState seq)
            throws IOException, SQLException;

    protected abstract void restoreFile(FileEntry f)
            throws RestoreFailedException, IOException, InterruptedException;
    /**
     * True sends ChunkedFileRestoreTask down its sequential, whole-file path.
     */
    protected abstract boolean isFullFile(FileEntry f);
    protected abstract ChunkSource getSource(FileEntry f);
    protected abstract ChunkSource getReference(RestoreChunk rchunk,
        FileEntry file);
    protected abstract FileInfo openChunks(FileEntry file, boolean includeRef)
        throws RestoreException;
}
