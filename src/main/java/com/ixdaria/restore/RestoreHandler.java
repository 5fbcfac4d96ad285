/*
 * Adds to the logger the hooks a cache task calls on its owner: the task and temp file checks,
 * task setup, and opening a file's chunks.
 */
package com.ixdaria.restore;

import java.io.File;

public abstract class RestoreHandler extends TaskLogger
{

	protected abstract boolean isTaskEnabled(RestoreSourceContext task);

	protected abstract boolean isFileAllowed(File tempFile);

	protected abstract void prepareTask(RestoreSourceContext task);

	protected abstract ChunkFileIterator openChunks(FileEntry entry) throws DatabaseException;

}
