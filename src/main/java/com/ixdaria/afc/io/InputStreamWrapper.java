package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes every call straight on to the wrapped stream; unlike FilterInputStream it hands array
 * reads on whole.
 */
public class InputStreamWrapper extends InputStream
{
	/**
	 * Subclasses reach the wrapped stream directly; it is never replaced after construction.
	 */
	protected final InputStream in;

	public InputStreamWrapper(InputStream in)
	{
		this.in = in;
	}

	@Override
	public int read() throws IOException
	{
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		// A short count or -1 from the wrapped stream comes back unchanged.
		return in.read(b, off, len);
	}

	@Override
	public long skip(long n) throws IOException
	{
		return in.skip(n);
	}

	@Override
	public int available() throws IOException
	{
		return in.available();
	}

	@Override
	public void close() throws IOException
	{
		in.close();
	}
}
