/*
 * Reads a file opened read-only, keeping its own position and reporting each positive read count
 * to an optional progress listener.
 */
package com.ixdaria.restore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileSource implements PositionedInput
{
	public RandomAccessFileSource(java.lang.String name, ReadProgress p) throws FileNotFoundException
	{
		raf = new RandomAccessFile(name, "r");
		progress = p;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int count = raf.read(b, off, len);
		if (count > 0)
		{
			position += count;
			if (null != progress)
				progress.addBytesRead(count);
		}
		return count;
	}

	public long skip(long n) throws IOException
	{
		// Moves the file pointer by n without checking the file length, and returns n as given; a
		// negative n leaves the position unchanged but still reseeks.
		if (n > 0) position += n;
		raf.seek(position);
		return n;
	}

	public long getPosition()
	{
		return position;
	}

	public void close() throws IOException
	{
		raf.close();
	}

	protected long position = 0;

	private RandomAccessFile raf = null;
	private ReadProgress progress;
}
