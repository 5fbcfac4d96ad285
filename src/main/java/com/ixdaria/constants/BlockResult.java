package com.ixdaria.constants;

/**
 * The block a read returned: its length and the CRC32 of its bytes.
 */
public class BlockResult
{
	private final int length;
	private final long crc;

	public BlockResult(int length, long crc)
	{
		this.length = length;
		this.crc = crc;
	}

	/**
	 * apply compares this with a block's length to tell whether the previous version holds the
	 * whole block.
	 */
	public int getLength()
	{
		return length;
	}

	public long getCrc()
	{
		return crc;
	}
}
