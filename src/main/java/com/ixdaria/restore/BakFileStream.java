/*
 * Reads no data: it only advances a counter up to a fixed length, and openStream returns it when
 * FileSetRestorer.testSkipRead is set.
 */
package com.ixdaria.restore;

import java.io.InputStream;

public class BakFileStream extends InputStream implements RestoreSource
{
	private long nPos = 0;
	private long nLen = 0;

	public BakFileStream(long len)
	{
		nLen = len;
	}

	public void close()
	{
	}

	public int read()
	{
		byte[] dummy = new byte[1];

		if(read(dummy, 0, 1) == -1)
		{
			return -1;
		}

		return 0xFF & dummy[0];
	}

	/**
	 * Reports the whole requested size without filling the buffer; with length 10, two reads of 8
	 * return 8 and 8, then -1.
	 */
	public int read(byte[] dummy, int offset, int size)
	{
		if(nPos >= nLen)
		{
			return -1;
		}

		nPos += size;

		return size;
	}

	public long skip(long nLen)
	{
		if(nLen > 0)
		{
			nPos += nLen;
		}

		return nLen;
	}

	@Override
	public long getPosition()
	{
		return nPos;
	}
}
