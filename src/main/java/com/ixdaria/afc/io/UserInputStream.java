package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The stream a backup task reads one source file through: it counts the source bytes processed
 * and the bytes handed on for transfer, which the task's progress reporter reads while the upload
 * runs on another thread.
 */
public class UserInputStream extends FilterInputStream
{
	protected volatile long processedSize;

	protected volatile long transferredSize;

	public UserInputStream(InputStream in)
	{
		super(in);
	}

	public int read() throws IOException
	{
		int b = in.read();
		if (b >= 0)
		{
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
}
