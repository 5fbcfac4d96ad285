package com.ixdaria.constants;

/**
 * Closes a file version: its path, time, size and the first chunk of its data.
 */
public class FinalBlock extends DataBlock
{
	private final String path;
	private final long lastModified;
	private final long startChunkId;

	public FinalBlock(String path, long lastModified, long fileSize, long startChunkId)
	{
		// The block sits at the file's end and covers no bytes: offset is the file size, length 0,
		// and getFileSize reads it back from offset. apply passes -1 for the time and the chunk.
		super(fileSize, 0);
		this.path = path;
		this.lastModified = lastModified;
		this.startChunkId = startChunkId;
	}

	public int getType()
	{
		return TYPE_FINAL;
	}

	public String getPath()
	{
		return path;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	/** The size of the file version (the final block stands at its end). */
	public long getFileSize()
	{
		return offset;
	}

	public long getStartChunkId()
	{
		return startChunkId;
	}
}
