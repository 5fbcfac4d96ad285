/*
 * Implements the restore handler by forwarding each hook, and each logging and status call, to an
 * AbstractRestoreFileSet.
 */
package com.ixdaria.restore;

import java.io.File;

class RestoreHandlerAdapter extends RestoreHandler
{

	final AbstractRestoreFileSet owner;

	RestoreHandlerAdapter(AbstractRestoreFileSet owner_)
	{
		owner = owner_;
	}

	@Override
	protected boolean isFileAllowed(File tempFile_)
	{
		// A temp file is allowed only when the owner reports that it exists.
		return owner.isTempFileExist(tempFile_);
	}

	@Override
	protected boolean isTaskEnabled(RestoreSourceContext task_)
	{
		// Tasks stay enabled until the owner is destroyed; the task itself is not inspected.
		return !owner.destroyed;
	}

	@Override
	protected void prepareTask(RestoreSourceContext task_)
	{
		owner.markStarted(task_);
	}

	@Override
	protected ChunkFileIterator openChunks(FileEntry entry) throws DatabaseException
	{
		// Chunks are always opened with the flag set to true.
		return owner.getChunkSource(entry, true);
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
