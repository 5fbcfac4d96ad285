package com.ixdaria.backup;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read access to the file of a disk image, for reading its headers and footer.
 */
public class DiskImageFile
{
	private final RandomAccessFile file;

	public DiskImageFile(String path) throws IOException
	{
		file = new RandomAccessFile(path, "r");
	}

	public long length() throws IOException
	{
		return file.length();
	}

	/**
	 * Seeks first, so any position can be read. Throws EOFException if the file ends before buf is
	 * full.
	 */
	public void readFully(long position, byte[] buf) throws IOException
	{
		file.seek(position);
		file.readFully(buf);
	}

	public void close() throws IOException
	{
		file.close();
	}
}
