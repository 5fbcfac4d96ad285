package com.ixdaria.backup;

/** Splits a file into blocks of one size. */
public class BlockCalculator
{
	private final int blockSize;

	public BlockCalculator(int blockSize)
	{
		// A zero size would divide by zero below.
		if (blockSize <= 0)
			throw new IllegalArgumentException("block size " + blockSize);
		this.blockSize = blockSize;
	}

	/** The number of blocks of a file of that length; an empty file has one. */
	public int getBlockCount(long length)
	{
		// Rounds up: a length of 10 with blocks of 4 gives 3 blocks.
		return length <= 0 ? 1 : (int) ((length + blockSize - 1) / blockSize);
	}
}
