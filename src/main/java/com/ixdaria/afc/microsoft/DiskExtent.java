package com.ixdaria.afc.microsoft;

/**
 * Where a virtual disk offset lies in the image file: the file offset of its data and the byte
 * range of the block holding it (-1, -1 for a fixed disk, whose data is not in blocks).
 */
public class DiskExtent
{
	private final long offset;

	/**
	 * Both bounds are -1 for a fixed disk; test for that before using the block range.
	 */
	private final long blockStart;

	private final long blockEnd;

	public DiskExtent(long offset, long blockStart, long blockEnd)
	{
		this.offset = offset;
		this.blockStart = blockStart;
		this.blockEnd = blockEnd;
	}

	public long getOffset()
	{
		return offset;
	}

	public long getBlockStart()
	{
		return blockStart;
	}

	public long getBlockEnd()
	{
		return blockEnd;
	}
}
