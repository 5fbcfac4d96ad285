/*
 * Operations that ChunkedFileRestoreTask needs from its environment: the file's source list, chunk
 * iteration, sources for chunks and full files, the choice of sequential writing, the whole-file
 * restore, and writing chunks through an optional handler.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

public abstract class ChunkedRestoreContext extends TaskLogger
{
	protected abstract ProgressMonitor getFileInfo(FileEntry file)throws IOException;
	protected abstract void writeChunks(ChunkSource task, ResultHandler callback)throws IOException, SQLException;
	protected abstract void restoreWithoutChunks(FileEntry file)throws AbortException, IOException, InterruptedException;
	protected abstract boolean useSequentialWrite(FileEntry file);
	protected abstract ChunkSource getFullFileSource(FileEntry source);
	protected abstract ChunkSource getChunkSource(BlockInfo block, FileEntry destination);
	protected abstract ChunkFileIterator getChunkIterator(FileEntry source, boolean seek) throws DatabaseException;
}
