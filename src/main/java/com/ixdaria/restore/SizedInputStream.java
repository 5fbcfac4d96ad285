package com.ixdaria.restore;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that counts the bytes read through it.
 */
public class SizedInputStream extends FilterInputStream
{
	private long byteCount = 0;

	public SizedInputStream(InputStream in)
	{
		super(in);
	}

	@Override
	public int read() throws IOException
	{
		int b = super.read();
		if (b >= 0)
			byteCount++;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = super.read(b, off, len);
		if (n > 0)
			byteCount += n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException
	{
		long s = super.skip(n);
		byteCount += s;
		return s;
	}

	public long getByteCount()
	{
		return byteCount;
	}
}
