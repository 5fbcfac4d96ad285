/*
 * Source returning one sender for every number, with a count of 1 and start index 0; it is direct
 * when that sender is a DirectSegmentSender.
 */
package com.ixdaria.restore;

final class SingleBufferSource implements SegmentSource
{
	CloudManager source;

	@Override
	public int segmentCountFor(long totalSize)
	{
		return 0;
	}

	@Override
	public CloudManager getSegmentSender(int segmentNumber)
	{
		return source;
	}
	
	@Override
	public int getSegmentCount()
	{
		return 1;
	}
	
	@Override
	public boolean isDirect()
	{
		return (Object) source instanceof DirectSegmentSender;
	}
	
	@Override
	public long getSegmentSize(int segmentNumber)
	{
		return 0;
	}
}
