package com.ixdaria.backup;

import java.io.FilterInputStream;
import java.io.InputStream;

/** A source's data stream that knows its length before it is read. */
public class FireBytesTransferInputStream extends FilterInputStream
{
	private final long length;

	public FireBytesTransferInputStream(InputStream in, long length)
	{
		super(in);
		// The length is kept as given; it is never checked against the bytes actually read.
		this.length = length;
	}

	public long getLength()
	{
		return length;
	}
}
