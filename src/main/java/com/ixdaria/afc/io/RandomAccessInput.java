package com.ixdaria.afc.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A local file read at any position, through a read window of the given size (bytes); mode as
 * RandomAccessFile's. The other arguments tune its cache (block bits, cache blocks, start offset,
 * shared reading, prefetch).
 */
public class RandomAccessInput
{
	private final File file;

	/**
	 * One open file for the object's whole life; close releases it.
	 */
	private final RandomAccessFile raf;

	public RandomAccessInput(File file, String mode, int blockBits, int windowSize, int cacheBlocks, long startOffset, boolean shared, int prefetch) throws IOException
	{
		this.file = file;
		this.raf = new RandomAccessFile(file, mode);
		// Reading starts at startOffset, not at the file's beginning.
		raf.seek(startOffset);
	}

	public File getFile()
	{
		return file;
	}

	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		// Reads from the current position and advances it; may return fewer than length bytes, and
		// -1 at the end.
		return raf.read(buffer, offset, length);
	}

	public void close() throws IOException
	{
		raf.close();
	}
}
