package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filter stream whose array reads go to the wrapped stream's array reads in one call.
 */
public class BaseFilterStream extends FilterInputStream
{
	public BaseFilterStream(InputStream in)
	{
		super(in);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		// One call, so the result may be fewer than len bytes, or -1 at the end.
		return in.read(b, off, len);
	}
}
