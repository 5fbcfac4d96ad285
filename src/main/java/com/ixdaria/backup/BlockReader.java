package com.ixdaria.backup;

import java.io.IOException;

/**
 * Reads the source of a delta in order.
 */
public interface BlockReader
{
	/** Fills the buffer as far as the source allows; -1 at its end. */
	public int read(byte[] buf) throws IOException;

	/**
	 * Ends reading; an implementation releases its source here.
	 */
	public void close() throws IOException;
}
