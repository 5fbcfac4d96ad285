/*
 * Counts the bytes read from a stream, which it wraps in an InputStreamWrapper and a 16 KiB
 * buffered layer, and reports each positive read to the ReadProgress listener when one is set.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;

import com.ixdaria.afc.io.BufferedStreams;
import com.ixdaria.afc.io.InputStreamWrapper;

public class CountingInputStream extends CountingInputStream2
{
	private ReadProgress listener;
	public CountingInputStream(InputStream in, ReadProgress transferListener)
	{
		super(in);
		this.in = new InputStreamWrapper(this.in);
		this.in = BufferedStreams.wrap(this.in, 16384, false);
		listener = transferListener;
	}
	
	@Override
	public int read(byte[] data, int off, int len)
		throws IOException
	{
		int r = super.read(data, off, len);
		if (r > 0) {
			bytesRead += r;
			if (listener != null) listener.addBytesRead(r);
		}
		return r;
	}
	
	@Override
	public long skip(long n)
	{
		bytesRead += n;
		return n;
	}
}
