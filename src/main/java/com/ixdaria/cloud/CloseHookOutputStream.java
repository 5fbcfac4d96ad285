package com.ixdaria.cloud;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream in front of another, for subclasses that act when it is closed.
 */
class CloseHookOutputStream extends FilterOutputStream
{
	CloseHookOutputStream(OutputStream out)
	{
		super(out);
	}

	/**
	 * FilterOutputStream writes an array one byte at a time; this passes the array whole to the
	 * stream behind.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
	}
}
