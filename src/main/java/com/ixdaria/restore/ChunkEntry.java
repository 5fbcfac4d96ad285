package com.ixdaria.restore;

/**
 * One stored chunk of a file's data: its plain and stored sizes, and whether it is a delta.
 */
public class ChunkEntry
{
	private final long rawSize;

	private final long compressedSize;

	private final boolean delta;

	/**
	 * Sizes are kept exactly as given. Nothing checks that they are non-negative or that the
	 * stored size is the smaller.
	 */
	public ChunkEntry(long rawSize, long compressedSize, boolean delta)
	{
		this.rawSize = rawSize;
		this.compressedSize = compressedSize;
		this.delta = delta;
	}

	public long getRawSize()
	{
		return rawSize;
	}

	public long getCompressedSize()
	{
		return compressedSize;
	}

	public boolean isDelta()
	{
		return delta;
	}
}
