/*
 * Abstract set of services a restore manager supplies: creating file entries, opening sources,
 * readers and chunk readers, deciding which files are included, and tracking cached or reserved
 * block ids. BlockFileRestoreTask calls createFile once for each block entry it restores, and
 * calls reserveBlock for each file and each entry.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.ArrayList;

public abstract class RestoreManager extends RestoreLogger2
{
	protected abstract FileEntry createFile(String path, long size, boolean skip);

	protected abstract boolean isStopped();

	protected abstract EncryptionKeyProvider getKeyProvider();

	public abstract FileRestoreTask openFileSource(FileEntry file);

	public abstract FileRestoreTask openChunkSource(BlockRecord chunk, FileEntry f, ArrayList unpacks);

	public abstract OutputFileWriter createFileReader(FileEntry file) throws IOException;

	public abstract void releaseReader(OutputFileWriter reader);

	protected abstract boolean isFileIncluded(RestoreFileInfo info);

	public abstract boolean isBlockCached(long fo);

	/**
	 * BlockFileRestoreTask skips a file or an entry when this returns true.
	 */
	public abstract boolean reserveBlock(long fo);

	public abstract void releaseBlock(long fo);

	public abstract ChunkReader createChunkReader(BlockRecord inboundBlock, FileEntry f, ArrayList unpacks);

	public abstract void closeChunkReader(ChunkReader reader) throws IOException;

	public abstract boolean restoreSharedBlock(String tmpFileName, long fid, boolean replace)
			throws IOException;
}
