package com.ixdaria.cloud;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream over another, for subclasses that act when the stream is closed; blocks are
 * passed through whole.
 */
public class WrappedOutputStream extends FilterOutputStream
{
	public WrappedOutputStream(OutputStream out)
	{
		super(out);
	}

	/**
	 * FilterOutputStream would write the block byte by byte; this passes it on in one call.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
	}
}
