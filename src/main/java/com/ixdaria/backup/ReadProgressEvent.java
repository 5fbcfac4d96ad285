package com.ixdaria.backup;

/**
 * Bytes of a source read since the previous event of the same file.
 */
public class ReadProgressEvent
{
	/**
	 * A delta since the previous event of the file, not a running total.
	 */
	public long size;
}
