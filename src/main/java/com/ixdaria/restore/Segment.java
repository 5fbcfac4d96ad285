package com.ixdaria.restore;

/**
 * A part of a file, by offset and length, written to a storage on its own.
 */
public class Segment
{
	private final long offset;
	/**
	 * An int, so one segment is at most Integer.MAX_VALUE bytes; the offset is a long for larger
	 * files.
	 */
	private final int length;

	public Segment(long offset, int length)
	{
		this.offset = offset;
		this.length = length;
	}

	public long getOffset()
	{
		return offset;
	}

	public int getLength()
	{
		return length;
	}
}
