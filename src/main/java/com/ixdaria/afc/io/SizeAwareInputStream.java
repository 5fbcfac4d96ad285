package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input whose reads are buffered in blocks of the given buffer size.
 */
public class SizeAwareInputStream extends FilterInputStream
{
	public SizeAwareInputStream(InputStream in)
	{
		super(in);
	}

	public int getBufferSize()
	{
		// Always 256 KiB, whatever stream is wrapped.
		return 256 * 1024;
	}
}
