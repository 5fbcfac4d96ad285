package com.ixdaria.support;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.ixdaria.afc.io.SeekableStream;

/** A disk image file made by a test, read as a SeekableStream. */
public final class FileSeekableStream implements SeekableStream
{
	private final RandomAccessFile raf;

	public FileSeekableStream(File f) throws IOException
	{
		// Opened read-only; close must be called to release the file.
		raf = new RandomAccessFile(f, "r");
	}

	public void seek(long position) throws IOException
	{
		raf.seek(position);
	}

	public int read(byte[] b) throws IOException
	{
		// As RandomAccessFile.read: may fill less than b and returns -1 at end of file.
		return raf.read(b);
	}

	public void close() throws IOException
	{
		raf.close();
	}
}
