/*
 * Adapts a restore event handler to an AbstractRestoreFileSet: every hook the handler calls is
 * answered by a single call on the owner, and no state is kept here beyond that reference. Block
 * sources, file lookups, the sharing and selection tests, writer open and close, and the logging
 * and status checks all pass straight through. Nothing is cached, so each answer reflects the
 * owner's state at the moment of the call.
 */
package com.ixdaria.restore;

class BakTaskEventAdapter extends RestoreEventHandlerBase
{

	final AbstractRestoreFileSet owner;

	BakTaskEventAdapter(AbstractRestoreFileSet owner_)
	{
		owner = owner_;
	}


	@Override
	protected ChunkFileIterator openBlockSource(BackupSetInfo bsi_, ChunkInfo ci_) throws DatabaseException
	{
		return owner.getBlockSource(bsi_, ci_);
	}

	@Override
	protected FileEntry getRestoreFile(BackupSetInfo bsi_, BlockInfo bi_)
	{
		// The restore file is looked up by the block's index key and file id rather than by the
		// block object itself.
		return owner.getRestoreFileById(bsi_, bi_.getIndexKey(), bi_.getFileId());
	}

	@Override
	protected FileEntry getBackupFileInfo(BackupSetInfo bsi_, BlockInfo bi_)
	{
		return owner.getBackupFileInfo(bsi_, bi_);
	}

	@Override
	protected boolean isSharedBlock(CacheCondition cc_)
	{
		return owner.checkSharedBlock(cc_);
	}

	@Override
	protected boolean isRelatedFile(CacheCondition cc_, BlockInfo bi_)
	{
		return owner.isRelatedFile(cc_, bi_);
	}

	@Override
	protected boolean isContinueWithCorruption(FileEntry fe_, String path_)
	{
		return owner.isContinueWithCorruption(fe_, path_);
	}

	@Override
	protected boolean isSelected(FileEntry file_)
	{
		// Selection reuses the owner's related-file test with a null block, so a file is judged on
		// its entry alone.
		return owner.isRelatedFile(file_, null);
	}

	@Override
	protected boolean isVerifyChecksum()
	{
		// This reads a static switch on AbstractRestoreFileSet, so the answer is the same for
		// every owner.
		return AbstractRestoreFileSet.verifyOutput;
	}

	@Override
	protected boolean isCompressed()
	{
		return owner.isCompressedSource();
	}

	@Override
	protected KeyRequestHandler getKeyRequestHandler()
	{
		return owner.createOutputBuffer();
	}

	@Override
	protected CacheTask openWriter(FileEntry entry_)
	{
		return owner.openStream(entry_);
	}

	@Override
	protected void closeWriter(FileEntry task_, ChunkInfo chunk_, CacheTask writer_, Throwable ex_)
	{
		owner.closeStream(task_, chunk_, writer_, ex_);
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
