/*
 * Counts the bytes read or skipped through the wrapped stream, so getPosition gives the offset
 * reached since wrapping; end of stream (-1) and zero counts leave it unchanged.
 */
package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that knows how many bytes have been read from it.
 */
public class PositionInputStream extends FilterInputStream
{
	private long position = 0;

	public PositionInputStream(InputStream in)
	{
		super(in);
	}

	public long getPosition()
	{
		return position;
	}

	@Override
	public int read() throws IOException
	{
		int b = super.read();
		if (b >= 0)
			position++;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = super.read(b, off, len);
		if (n > 0)
			position += n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException
	{
		// skip may move fewer bytes than asked, so only the count it returns is added.
		long s = super.skip(n);
		if (s > 0)
			position += s;
		return s;
	}
}
