package com.ixdaria.outlook;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The data stream of a cloud item. With a known length (not -1), a stream that ends early fails
 * instead of passing for a complete one.
 */
public class CloudInputStream extends FilterInputStream
{
	private final long length;
	private long count;

	public CloudInputStream(InputStream in, Executor executor, long length)
	{
		super(in);
		this.length = length;
	}

	@Override
	public int read() throws IOException
	{
		int b = in.read();
		// A read of -1 is the end of the stream, and that is when the length is checked.
		if (b >= 0) count++;
		else checkLength();
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = in.read(b, off, len);
		// A zero-byte read (len 0) neither counts nor ends the stream.
		if (n > 0) count += n;
		else if (n < 0) checkLength();
		return n;
	}

	private void checkLength() throws EOFException
	{
		// An unknown length (-1) is never checked. Only a shortfall fails, so more bytes than
		// announced pass.
		if (length >= 0 && count < length)
		{
			throw new EOFException("Item data ended after " + count + " of " + length + " bytes");
		}
	}
}
