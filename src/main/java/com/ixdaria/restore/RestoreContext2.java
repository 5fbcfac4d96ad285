/*
 * Abstract callbacks that BakFileRestoreTask depends on: opening a block's record iterator,
 * resolving records to file entries and details, selection and name checks, the checksum switch,
 * the key provider, and opening and closing the output for a file.
 */
package com.ixdaria.restore;

public abstract class RestoreContext2 extends RestoreLogger2
{
	protected abstract BlockResult openBlockIterator(BackupIndex bx, BlockInfo bi) throws BackupException;

	protected abstract FileEntry resolveFile(BackupIndex br, BlockRecord b);

	protected abstract BackupFileDetail resolveBlock(BackupIndex br, BlockRecord b);

	protected abstract boolean isSelected(BackupFileRef f);

	protected abstract boolean isChunkSelected(BackupFileRef f, BlockRecord b);

	protected abstract boolean matchesName(FileEntry f, String path);

	protected abstract boolean isVerifyChecksum();

	protected abstract EncryptionKeyProvider getKeyProvider();

	protected abstract StreamWriter openCache(FileEntry file);

	/**
	 * fe is the write error, or null when the write succeeded.
	 */
	protected abstract void closeCache(FileEntry file, BlockInfo info, StreamWriter out, Throwable fe);
}
