package com.ixdaria.afc.io;

import java.io.IOException;

/**
 * The data of one file as a backup reads it: its bytes, its size when opened, what was read so
 * far, and the checksum, signature and attributes of what was read.
 */
public interface FileDataSource
{
	int read(byte[] buf) throws IOException;

	/**
	 * The size of the file when it was opened.
	 */
	long getSize();

	/**
	 * Bytes read so far; for example, 50 read of a size of 200 is 25 percent.
	 */
	long getReadSize();

	/**
	 * Percent of the size read so far (0 to 100).
	 */
	int getPercent();

	/**
	 * CRC32 of the bytes read so far.
	 */
	long getChecksum();

	String getSignature();

	String getAttributes();
}
