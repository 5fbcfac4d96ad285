package com.ixdaria.backup;

/**
 * A weak checksum over a window of bytes that can be moved forward one byte at a time.
 */
public interface RollingChecksum
{
	/** Adds bytes to the window. */
	public void update(byte[] buf, int offset, int length);

	/** Adds one byte to the window. */
	public void update(byte b);

	/** Moves the full window forward: the oldest byte leaves, b enters. */
	public void roll(byte b);

	/**
	 * The checksum of the bytes now in the window.
	 */
	public long getValue();

	/**
	 * Empties the window and its sums.
	 */
	public void reset();
}
