package com.ixdaria.restore;

/**
 * Result of one transfer: the segment and the number of bytes it added.
 */
public class SegmentResult
{
	/**
	 * dst segment after dst is updated, but can be null for cases which dst segment can be skipped
	 */
	public SegmentInfo segment;
	
	/**
	 * length of dst data
	 */
	public int length;
	
	public SegmentResult(SegmentInfo segment, int length)
	{
		this.segment= segment;
		this.length = length;
	}
}
