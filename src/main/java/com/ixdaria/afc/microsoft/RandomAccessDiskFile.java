/*
 * Reads a virtual hard disk file, opened read-only, from any position, filling each buffer as far
 * as the file allows.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.io.SeekableStream;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A virtual hard disk file read at any position.
 */
public class RandomAccessDiskFile implements SeekableStream
{
	private final RandomAccessFile file;

	public RandomAccessDiskFile(String path) throws IOException
	{
		file = new RandomAccessFile(path, "r");
	}

	public void seek(long position) throws IOException
	{
		file.seek(position);
	}

	public int read(byte[] b) throws IOException
	{
		int n = 0;
		// One read call can return fewer bytes than asked, so the loop repeats until the buffer is
		// full.
		while (n < b.length)
		{
			int r = file.read(b, n, b.length - n);
			if (r < 0)
			{
				// At end of file, a partial buffer returns its count: with 100 bytes left, a
				// 512-byte read gives 100, the next gives -1.
				return n == 0 ? -1 : n;
			}
			n += r;
		}
		return n;
	}

	public void close() throws IOException
	{
		file.close();
	}
}
