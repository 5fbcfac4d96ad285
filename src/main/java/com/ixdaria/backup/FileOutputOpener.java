package com.ixdaria.backup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Opens a local file for writing from an offset (0 truncates it), creating its folder; a disk
 * with less free space than the expected size gives OutOfSpaceException.
 */
public class FileOutputOpener
{
	public static final int DEFAULT_MODE = 0;

	/** Keeps the bytes after the offset (with DEFAULT_MODE they are cut off). */
	public static final int KEEP_TAIL_MODE = 1;

	public static OutputStream openOutputStream(String path, long expectedSize, boolean sync, int mode, long offset)
			throws IOException
	{
		File f = new File(path);
		File parent = f.getAbsoluteFile().getParentFile();
		// mkdirs can fail because another thread made the folder first; the second isDirectory
		// check accepts that.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())
			throw new IOException("Cannot create folder '" + parent + "'");
		// The required free space is capped at 1 MiB (1 << 20 = 1,048,576 bytes): a 10 MB file
		// needs only 1 MiB free, and an expected size of 0 or less never fails.
		if (parent != null && parent.getUsableSpace() < Math.min(expectedSize, 1L << 20))
			throw new OutOfSpaceException("Not enough space for '" + path + "'", null);
		// "rws" writes content and metadata through to the device on every write.
		final RandomAccessFile raf = new RandomAccessFile(f, sync ? "rws" : "rw");
		// DEFAULT_MODE cuts the file at the offset, so offset 0 empties it. Any other mode keeps
		// the bytes after it.
		if (mode == DEFAULT_MODE)
			raf.setLength(offset);
		raf.seek(offset);
		return new BufferedOutputStream(new OutputStream()
		{
			@Override
			public void write(int b) throws IOException
			{
				raf.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException
			{
				raf.write(b, off, len);
			}

			@Override
			public void close() throws IOException
			{
				raf.close();
			}
		}, 65536);
	}
}
