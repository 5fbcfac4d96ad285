/*
 * Adapts the chunked restore context to an AbstractRestoreFileSet, answering each hook with one
 * call on the owner. The context gets the source reader, chunk sources for a whole file or for one
 * block, and the choice of sequential writing from the owner. Both restore paths also run in the
 * owner: chunked writing through a result handler, or a restore without chunks. Logging and status
 * calls go to the owner too.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

class ChunkedRestoreAdapter extends ChunkedRestoreContext
{

	final AbstractRestoreFileSet owner;

	ChunkedRestoreAdapter(AbstractRestoreFileSet owner_)
	{
		owner = owner_;
	}

	@Override
	protected ProgressMonitor getFileInfo(FileEntry file_) throws IOException
	{
		return owner.getSourceReader(file_);
	}

	@Override
	protected void writeChunks(ChunkSource chunks_, ResultHandler handler_) throws IOException, SQLException
	{
		owner.doChunkedBakFileRestore(chunks_, handler_);
	}

	@Override
	protected void restoreWithoutChunks(FileEntry entry_) throws AbortException, IOException, InterruptedException
	{
		owner.restoreFileBlock(entry_);
	}

	@Override
	protected boolean useSequentialWrite(FileEntry file_)
	{
		return owner.shouldCopyData(file_);
	}

	@Override
	protected ChunkSource getFullFileSource(FileEntry entry_)
	{
		return owner.createChunkTask(entry_);
	}

	@Override
	protected ChunkSource getChunkSource(BlockInfo block_, FileEntry entry_)
	{
		return owner.createBlockTask(block_, entry_);
	}

	@Override
	protected ChunkFileIterator getChunkIterator(FileEntry entry, boolean arrive_) throws DatabaseException
	{
		// The flag is handed on unchanged; RestoreHandlerAdapter.openChunks always passes true for
		// the same owner call.
		return owner.getChunkSource(entry, arrive_);
	}

	@Override
	public void logError(Throwable ex_)
	{
		owner.logException(ex_);

	}

	@Override
	public void logInfo(String msg_)
	{
		owner.logDebug(msg_);

	}

	@Override
	public void logDebug(String msg_)
	{
		owner.logWarn(msg_);

	}

	@Override
	public void logPair(String key_, String value_)
	{
		owner.logStatus(key_, value_);

	}

	@Override
	public boolean isStopped()
	{
		return owner.isRestoreEnabled();
	}

	@Override
	public boolean hasFailed()
	{
		return owner.isDebugOn();
	}

}
