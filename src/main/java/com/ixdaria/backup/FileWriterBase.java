package com.ixdaria.backup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * Writes a file from its start (or its end, when appending) and counts the offset. All writes go
 * through write(byte[], int, int), so a subclass sees every byte; a failed write throws
 * UncheckedIOException.
 */
public class FileWriterBase
{
	private final RandomAccessFile file;
	private long offset;

	/**
	 * @param mode the RandomAccessFile mode, e.g. "rw"
	 */
	public FileWriterBase(File f, String mode, boolean append) throws FileNotFoundException
	{
		file = new RandomAccessFile(f, mode);
		try
		{
			// Without append the file is emptied first, so the offset starts at 0. With append it
			// starts at the file's current length.
			if (!append) file.setLength(0);
			offset = file.length();
			file.seek(offset);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void write(byte[] buf, int off, int length)
	{
		try
		{
			file.write(buf, off, length);
			// The offset grows only after the write succeeds.
			offset += length;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void write(byte[] buf)
	{
		write(buf, 0, buf.length);
	}

	public void writeInt(int v)
	{
		// Goes through write(byte[]), so the offset and any subclass see these bytes too.
		write(com.ixdaria.afc.util.ByteUtil.toBytes(v, true));
	}

	public void writeLong(long v)
	{
		write(com.ixdaria.afc.util.ByteUtil.toBytes(v, true));
	}

	public long getOffset()
	{
		return offset;
	}

	/** Flushes the file to disk and closes it. */
	public void finish() throws IOException
	{
		try
		{
			// The data is forced to disk before closing. The file is closed even when the sync
			// fails.
			file.getFD().sync();
		}
		finally
		{
			file.close();
		}
	}
}
