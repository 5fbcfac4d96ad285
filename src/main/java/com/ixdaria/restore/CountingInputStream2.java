/*
 * Wraps an input stream and counts the bytes that reads and skips report, so getPosition tells how
 * far the stream has advanced since it was wrapped.
 */
package com.ixdaria.restore;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream2 extends FilterInputStream implements PositionedInput
{
	protected long bytesRead;

	public CountingInputStream2(InputStream in)
	{
		super(in);
		this.bytesRead = 0;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = super.read(b, off, len);
		if (n > 0)
			bytesRead += n;
		return n;
	}

	@Override
	public int read(byte b[]) throws IOException
	{
		return read(b, 0, b.length);
	}

	/**
	 * The single-byte read goes through the array read so that the counter is updated in one
	 * place; masking with 0xff returns 0..255 instead of a negative byte.
	 */
	@Override
	public int read() throws IOException
	{
		byte[] b = new byte[1];
		if (read(b, 0, 1) == -1)
		{
			return -1;
		}
		else
		{
			return (int) b[0] & 0xff;
		}
	}

	@Override
	public long skip(long n) throws IOException
	{
		// Skips go straight to the wrapped stream, and only the amount it reports as skipped is
		// counted.
		long nskip = in.skip(n);
		if (nskip > 0)
			bytesRead += nskip;
		return nskip;
	}

	@Override
	public long getPosition()
	{
		return bytesRead;
	}
}
