package com.ixdaria.afc.io;

/**
 * Receives the count of bytes a tracked stream has passed on.
 */
public interface ProgressTracker
{
	/**
	 * The count of a single read, not a running total.
	 */
	void bytesTransferred(long count);
}
