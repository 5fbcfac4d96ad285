/*
 * Serves a slice of a file as a stream: the constructor seeks to offset, and remaining caps the
 * bytes the reads return, counting down as they succeed.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads at most length bytes of a file, from offset on.
 */
public class RangeFileInputStream extends InputStream
{
	private final RandomAccessFile file;
	private long remaining;

	public RangeFileInputStream(File f, long offset, long length) throws IOException
	{
		file = new RandomAccessFile(f, "r");
		file.seek(offset);
		remaining = length;
	}

	@Override
	public int read() throws IOException
	{
		if (remaining <= 0)
			return -1;
		int b = file.read();
		if (b >= 0)
			remaining--;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (remaining <= 0)
			return -1;
		// The read is clamped to remaining, e.g. remaining 3 and len 8 read at most 3 bytes.
		int n = file.read(b, off, (int) Math.min(len, remaining));
		if (n > 0)
			remaining -= n;
		return n;
	}

	@Override
	public void close() throws IOException
	{
		file.close();
	}
}
