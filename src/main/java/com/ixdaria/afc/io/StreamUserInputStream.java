package com.ixdaria.afc.io;

import java.io.InputStream;

/** The data of a stream of known length, counted as it is sent. */
public class StreamUserInputStream extends UserInputStream
{
	private final long length;

	public StreamUserInputStream(InputStream in, long length)
	{
		super(in);
		this.length = length;
		// The given length is also the size that getPercent works from.
		this.size = length;
	}

	public long getLength()
	{
		return length;
	}
}
