/*
 * Reports each read's byte count to the tracker as the data passes through; end of stream and
 * zero-length reads report nothing.
 */
package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports each read's byte count to a tracker.
 */
public class ProgressInputStream extends FilterInputStream
{
	private final ProgressTracker tracker;

	public ProgressInputStream(InputStream in, ProgressTracker tracker)
	{
		super(in);
		this.tracker = tracker;
	}

	@Override
	public int read() throws IOException
	{
		int b = in.read();
		if (b >= 0)
		{
			tracker.bytesTransferred(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		// The inherited read(byte[]) calls this method, so whole-array reads are reported once,
		// here.
		int n = in.read(b, off, len);
		if (n > 0)
		{
			tracker.bytesTransferred(n);
		}
		return n;
	}
}
