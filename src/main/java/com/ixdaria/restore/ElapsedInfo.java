package com.ixdaria.restore;

/**
 * The time a restore has run and the bytes it has completed.
 */
public class ElapsedInfo
{
	/**
	 * Plain public fields, read and written by callers directly.
	 */
	public long elapsedTime;

	public long completedBytes;
}
