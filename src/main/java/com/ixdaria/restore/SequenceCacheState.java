/*
 * Holds one file and one chunk record for a sequence restore, with an active flag that starts true
 * and that this class never sets back once deactivated.
 */
package com.ixdaria.restore;

public class SequenceCacheState
{
	FileEntry file;
	BlockRecord chunk;
	private boolean active = true;

	protected SequenceCacheState(FileEntry file, BlockRecord chunk)
	{
		this.file = file;
		this.chunk = chunk;
	}

	protected FileEntry getFile()
	{
		return file;
	}

	protected boolean isActive()
	{
		return active;
	}

	final void deactivate()
	{
		active = false;
	}

	protected void setChunk(BlockRecord chunk)
	{
		this.chunk = chunk;
	}

	final boolean matches(BackupFileRef file, BlockRecord block)
	{
		// Matches only while active, at the same file offset and for the same full path.
		return active && chunk.getFileOffset() == block.getFileOffset() && this.file.getFullPath().equals(file.getFullPath());
	}
}
