package com.ixdaria.constants;

/**
 * Limits of a file version's index.
 */
public class IndexConstants
{
	/** The most bytes of data one index block of a file version holds. */
	public static final int MAX_BLOCK_SIZE = 32 * 1024 * 1024;
}
