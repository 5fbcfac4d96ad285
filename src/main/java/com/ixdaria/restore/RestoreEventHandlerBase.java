package com.ixdaria.restore;

/**
 * What a BakFileRestoreTask asks of the restore it runs in: the blocks of the files that use a
 * chunk, the files and their records, whether a file is selected and wanted, the writers of the
 * restored files, the keys, and what to do on corrupted data (AbstractRestoreFileSet gives it
 * through BakTaskEventAdapter).
 */
public abstract class RestoreEventHandlerBase extends TaskLogger
{
	/**
	 * The blocks of the set's files whose data is the given chunk.
	 */
	protected abstract ChunkFileIterator openBlockSource(BackupSetInfo store, ChunkInfo chunk) throws DatabaseException;

	protected abstract FileEntry getRestoreFile(BackupSetInfo store, BlockInfo block);

	/**
	 * The index record of the file a block belongs to (null: none).
	 */
	protected abstract FileEntry getBackupFileInfo(BackupSetInfo store, BlockInfo block);

	/**
	 * Decides, per cache entry, whether its block is shared.
	 */
	protected abstract boolean isSharedBlock(CacheCondition entry);

	/**
	 * Whether the block is to be written to the entry's restored file.
	 */
	protected abstract boolean isRelatedFile(CacheCondition entry, BlockInfo block);

	/**
	 * Whether the file is among those the restore is to deliver.
	 */
	protected abstract boolean isSelected(FileEntry file);

	protected abstract boolean isVerifyChecksum();

	protected abstract boolean isContinueWithCorruption(FileEntry file, String reason);

	protected abstract boolean isCompressed();

	protected abstract KeyRequestHandler getKeyRequestHandler();

	protected abstract CacheTask openWriter(FileEntry file);

	/**
	 * Takes back a writer from openWriter, with the chunk and the error, if any.
	 */
	protected abstract void closeWriter(FileEntry file, ChunkInfo chunk, CacheTask writer, Throwable error);
}
