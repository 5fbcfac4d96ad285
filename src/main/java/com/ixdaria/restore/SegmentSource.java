/*
 * Supplies the senders a stream loads segments from, and sizing by sender number.
 */
package com.ixdaria.restore;

public interface SegmentSource
{
	int segmentCountFor(long totalSize);

	CloudManager getSegmentSender(int segmentNumber);
	
	int getSegmentCount();
	
	boolean isDirect();
	
	long getSegmentSize(int segmentNumber);
}
