package com.ixdaria.restore;

import java.io.InputStream;

/**
 * A stream laid over another (a decoder over the stored data): it counts the bytes read through
 * it and gives the stream it wraps.
 */
public class WrapperInputStream extends SizedInputStream
{
	public WrapperInputStream(InputStream in)
	{
		super(in);
	}

	public InputStream getWrappedStream()
	{
		// The stream under this one. Bytes read from it directly do not pass through this stream.
		return in;
	}
}
