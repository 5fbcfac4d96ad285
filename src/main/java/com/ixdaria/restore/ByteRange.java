/*
 * Mutable pair of int offsets marking the start and end of a byte range.
 */
package com.ixdaria.restore;

class ByteRange
{
	int start = 0;
	int end = 0;

	public ByteRange(int start, int end)
	{
		this.start = start;
		this.end = end;
	}
}
