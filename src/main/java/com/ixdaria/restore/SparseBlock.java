package com.ixdaria.restore;

/**
 * A block of a file that holds no stored data: a hole of the given length, restored as zeros.
 */
public class SparseBlock
{
	private final long length;

	public SparseBlock(long length)
	{
		this.length = length;
	}

	public long getLength()
	{
		return length;
	}
}
