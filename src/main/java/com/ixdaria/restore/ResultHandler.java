package com.ixdaria.restore;

/**
 * A file restored in sequence: its chunks are handed to it in the order of the file (the last one
 * is its current block); it is started once, and takes no more chunks once it has failed.
 */
public class ResultHandler
{
	final FileEntry file;

	/**
	 * Each addChunk replaces it rather than adding to it, so only the latest chunk is kept.
	 */
	BlockInfo block;

	private boolean started = false;

	/**
	 * Volatile because hasRoom and isWanted read it without the lock.
	 */
	private volatile boolean failed = false;

	public ResultHandler(FileEntry file, BlockInfo chunk)
	{
		this.file = file;
		// Goes through the synchronized addChunk, so block is set before the handler is used.
		addChunk(chunk);
	}

	public synchronized void addChunk(BlockInfo chunk)
	{
		block = chunk;
	}

	/**
	 * Whether the sequence takes more chunks: not once it has failed.
	 */
	public boolean hasRoom()
	{
		return !failed;
	}

	public FileEntry getEntry()
	{
		return file;
	}

	public void markFailed()
	{
		failed = true;
	}

	/**
	 * Whether a block is the sequence's own: not once it has failed; else one of its file's path
	 * at the place in the file of the sequence's current block.
	 */
	public boolean isWanted(CacheCondition entry, BlockInfo block)
	{
		// Matches on offset and path only, so a different chunk object at the same offset of the
		// same file also counts.
		return !failed && this.block.getFileOffset() == block.getFileOffset() && file.getPath().equals(entry.getPath());
	}

	/**
	 * True for the one caller that starts the sequence; false after that, and after a failure.
	 */
	public synchronized boolean tryStart()
	{
		// Checked and set under one lock, so exactly one caller gets true even when several race.
		if (started || failed)
			return false;
		started = true;
		return true;
	}
}
