package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The stream a backup task reads one source file through: it counts the source bytes processed
 * and the bytes handed on for transfer, which the task's progress reporter reads while the upload
 * runs on another thread.
 */
public class UserInputStream extends FilterInputStream implements FileDataSource
{
	/**
	 * Volatile because a progress thread reads it while the reading thread updates it.
	 */
	protected volatile long processedSize;

	protected volatile long transferredSize;

	/**
	 * The size of the data when it was opened; -1 when not known.
	 */
	protected long size = -1;

	/**
	 * Covers exactly the bytes that read returns; skip is not overridden, so skipped bytes are
	 * left out.
	 */
	private final java.util.zip.CRC32 crc = new java.util.zip.CRC32();

	private String signature;

	private String attributes;

	public UserInputStream(InputStream in)
	{
		super(in);
	}

	public int read() throws IOException
	{
		int b = in.read();
		if (b >= 0)
		{
			// update(int) takes only the low eight bits, which is the byte just read.
			crc.update(b);
			processedSize++;
			transferredSize++;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = in.read(b, off, len);
		if (n > 0)
		{
			// Only the n bytes actually filled are checksummed.
			crc.update(b, off, n);
			processedSize += n;
			transferredSize += n;
		}
		return n;
	}

	public long getProcessedSize()
	{
		return processedSize;
	}

	public long getTransferredSize()
	{
		return transferredSize;
	}

	/** Closes the stream; a failure to close is of no account once its data was read. */
	public void release()
	{
		try
		{
			close();
		}
		catch (IOException e)
		{
			// the data was read; nothing more to do with the stream
		}
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public long getReadSize()
	{
		// The same value as getProcessedSize.
		return processedSize;
	}

	/**
	 * Percent of the size read so far; 0 while the size is not known.
	 */
	public int getPercent()
	{
		// Capped at 100 for when more bytes are read than the size. Example: 750 of 1000 bytes
		// gives 75.
		return size > 0 ? (int)Math.min(100, processedSize * 100 / size) : 0;
	}

	/**
	 * CRC32 of the bytes read so far.
	 */
	public long getChecksum()
	{
		// Covers the whole data only once the stream has been read to its end.
		return crc.getValue();
	}

	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public String getAttributes()
	{
		return attributes;
	}

	public void setAttributes(String attributes)
	{
		this.attributes = attributes;
	}
}
