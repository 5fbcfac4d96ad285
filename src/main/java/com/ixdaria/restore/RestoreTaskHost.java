/*
 * Operations that the block restore tasks need from the restore environment. Chunk admission uses
 * acceptChunk, reserveBlock and releaseChunk. A block's reading is bracketed by startFileRestore
 * and endFileRestore. Output handling goes through openOutput with either closeOutput or
 * releaseOutput. Progress checks use isBlockRestored, isFileRestored, getRestoredSize and
 * getRestoredSegments, and openFile maps a chunk's target to a file entry.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TreeMap;

public abstract class RestoreTaskHost extends TaskLogger
{
	protected abstract FileEntry openFile(String name, long key, boolean shared);
	protected abstract boolean isChecksumCheckEnabled();
	protected abstract KeyRequestHandler getReadBuffer();
	public abstract ChunkSource getChunkSource(FileEntry source);
	public abstract ChunkSource findChunkSource(BlockInfo block, FileEntry destination, ArrayList sourceList);
	public abstract LockedRestoreTask startFileRestore(BlockInfo block, FileEntry source, ArrayList sourceList);
	public abstract OutputFileWriter openOutput(FileEntry source)throws IOException, InterruptedException, SQLException;
	public abstract void closeOutput(OutputFileWriter output)throws IOException;
	public abstract void releaseOutput(OutputFileWriter output)throws IOException;
	protected abstract boolean acceptChunk(FileRecord file);
	public abstract boolean isBlockCorrupted(long blockId);
	public abstract long getRestoredSize(FileEntry source)throws IOException, InterruptedException, SQLException;
	public abstract TreeMap getRestoredSegments(FileEntry source)throws IOException, InterruptedException, SQLException;
	public abstract boolean isBlockRestored(long blockId)throws SQLException;
	public abstract void releaseChunk(long blockId);
	public abstract void endFileRestore(LockedRestoreTask nTask)throws IOException;
	public abstract boolean isFileRestored(FileEntry file)throws IOException, InterruptedException, SQLException;
	public abstract boolean reserveBlock(String name, long key, boolean shared)throws IOException;
}
