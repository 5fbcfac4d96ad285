package com.ixdaria.afc.io;

/**
 * The total size of what a job handles, in bytes.
 */
public class SizeInfo
{
	private final long totalSize;

	public SizeInfo(long totalSize)
	{
		// Stored as given; the range is not checked.
		this.totalSize = totalSize;
	}

	public long getTotalSize()
	{
		return totalSize;
	}
}
