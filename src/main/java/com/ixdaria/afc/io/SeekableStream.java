package com.ixdaria.afc.io;

import java.io.IOException;

/**
 * A stream that can be moved to any byte position of its source before reading.
 */
public interface SeekableStream
{
	/**
	 * Positions count bytes from the start of the source; the next read starts here.
	 */
	void seek(long position) throws IOException;

	/**
	 * Fills the array from the current position as far as the source goes; returns the bytes read,
	 * or -1 at the end.
	 */
	int read(byte[] b) throws IOException;

	void close() throws IOException;
}
