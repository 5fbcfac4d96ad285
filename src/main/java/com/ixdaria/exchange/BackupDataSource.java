package com.ixdaria.exchange;

/**
 * The data a backup reads its chunks from: positioned reads, then close.
 */
public interface BackupDataSource
{
	int read(byte[] b, int off, int len);

	/**
	 * Sets where the next read starts.
	 */
	void seek(long position);

	void close();
}
