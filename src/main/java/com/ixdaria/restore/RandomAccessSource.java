/*
 * Reads a file opened read-only through RandomAccessFile. It keeps its own position count and
 * reports each positive read size to an optional progress listener.
 */
package com.ixdaria.restore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessSource implements RestoreSource
{
	protected long position = 0L;
	private ProgressListener listener;
	private RandomAccessFile file = null;
	
	public RandomAccessSource(String fileName, ProgressListener listener) 
	throws FileNotFoundException
	{
		this.file = new RandomAccessFile(fileName, "r");
		this.listener = listener;
	}
	
	@Override
	public int read(byte[] buffer, int off, int len) throws IOException
	{
		// End of file (-1) and zero-byte reads leave both the position and the listener untouched.
		int i = this.file.read(buffer, off, len);
		if (i > 0) { 
			this.position += i;
			if (this.listener != null) {
				this.listener.update(i);
			}
		}
		return i;
	}

	/**
	 * Moves the tracked position forward by n and seeks there. A non-positive n only re-seeks to
	 * the current position, yet n is still returned as given.
	 */
	@Override
	public long skip(long n) throws IOException
	{
		if (n > 0) this.position += n;
		this.file.seek(this.position);
		return n;
	}
	
	@Override
	public long getPosition()
	{
		return this.position;
	}
	
	@Override
	public void close() throws IOException
	{
		file.close();
	}
}
