package com.ixdaria.restore;

/**
 * What a purge of the recycled entries removed: bytes and files.
 */
public class PurgeResult
{
	private final long bytes;
	private final long count;

	/**
	 * Both figures are fixed once the result is made.
	 */
	public PurgeResult(long bytes, long count)
	{
		this.bytes = bytes;
		this.count = count;
	}

	public long getBytes()
	{
		return bytes;
	}

	public long getCount()
	{
		return count;
	}
}
