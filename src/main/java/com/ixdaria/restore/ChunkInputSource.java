package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;

/**
 * The InputStream for restore content of a chunk.
 */
public class ChunkInputSource implements PositionedInput
{
	protected ChunkInputSource(RandomAccessFileCache restoreSource, String path, ReadProgress r) throws IOException
	{
		this.restoreSource = restoreSource;
		progress = r;
		// The file is acquired with -1 as its id; close releases it back to the cache.
		handle = restoreSource.acquireFile(path, -1L);
		length = new File(path).length();
	}

	/**
	 * Release the file handle of the chunk.
	 */
	public void close()
	{
		restoreSource.release(handle);
		handle = null;
	}

	/**
	 * Read the content of this chunk as array of bytes.
	 * 
	 * @return -1, if the stream was closed.
	 */
	public int read(byte[] b, int offset, int len) throws IOException
	{
		// After close the handle is null, so reads report end of stream.
		if (null == handle) return -1;
		int n = handle.readAt(b, offset, len, position, progress);

		if (n > 0)
		{
			position += n;
		}

		return n;
	}

	/**
	 * Skip forward, limited by the length of the file.
	 */
	public long skip(long n)
	{
		// When the skip would reach or pass the end, it stops one byte short of the length; e.g.
		// length 100, position 90, n 20 gives 9.
		long out = position + n < length ? n : length - 1 - position;
		if (out > 0)
		{
			position += out;
		}
		return out;
	}

	public long getPosition()
	{
		return position;
	}

	private RandomAccessFileCache restoreSource;

	private ReadProgress progress;
	private long position = 0;
	private CachedRandomAccessFile handle;
	private long length;

}
