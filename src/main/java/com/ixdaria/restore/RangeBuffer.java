/*
 * Maps a window of absolute stream positions onto a source that subclasses copy bytes out of,
 * clipping each read at the window's end.
 */
package com.ixdaria.restore;

public abstract class RangeBuffer
{
	private long start;

	private int length;
	
	protected RangeBuffer(long offset, int size)
	{
		start = offset;
		
		length = size;
	}

	protected int readInto(long srcPos, byte dst[], int offset, int len)
	{
		if (srcPos >= start && srcPos < start + length)
		{
			int p = (int)(srcPos - start);
			
			// Clips the copy to the bytes left in the window: start 100, length 50, a read of 20
			// at position 140 gives p 40 and copies 10.
			int l = p + len > length ? length - p : len; 
			
			copyOut(p, dst, offset, l);
			
			return l;
		}
		else
		{
			// Zero means the position lies outside this window, so the caller has to look up
			// another range.
			return 0;
		}
	}

	protected abstract void copyOut(int srcPos, byte dst[], int offset, int len);
}
