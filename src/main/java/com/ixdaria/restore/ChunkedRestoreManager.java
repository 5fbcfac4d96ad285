/*
 * Callbacks ChunkedFileRestoreTask relies on: reading a file's reference set, restoring a whole
 * file, telling whether a file is sequenced, building sources for chunks or a full reference,
 * iterating chunks, and restoring one source with an optional sequence.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

public abstract class ChunkedRestoreManager extends RestoreBase
{
    protected abstract DownloadFileSet openReader( FileEntry file ) throws IOException;

    protected abstract void restoreSequence(BlockWriter2 source, RestoreSequence sequence)
            throws IOException, SQLException;

    protected abstract void restoreFile( FileEntry file )
        throws FileRestoreException, IOException, InterruptedException;

    protected abstract boolean isSequenced(FileEntry file);

    protected abstract BlockWriter2 findFullFileSource(FileEntry file);

    protected abstract BlockWriter2 createSourceFor(ChunkEntry chunk, FileEntry file);

    protected abstract ChunkIterator openChunkIterator( FileEntry file, boolean v3 ) throws ChunkException;
}
