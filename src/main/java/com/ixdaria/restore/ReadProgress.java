package com.ixdaria.restore;

/**
 * Receives the number of bytes each read of a restore source delivered.
 */
public interface ReadProgress
{
	/**
	 * Called once per read, with the byte count of that read.
	 */
	void addBytesRead(int bytes);
}
