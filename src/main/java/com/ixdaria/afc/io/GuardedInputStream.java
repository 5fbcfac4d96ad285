package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps a stream open while others read it: close() is ignored, so a reader that closes what it
 * was given leaves the stream usable (for example to read it again); release() closes it.
 */
public class GuardedInputStream extends FilterInputStream
{
	public GuardedInputStream(InputStream in)
	{
		super(in);
	}

	@Override
	public void close()
	{
		// released only through release()
	}

	/**
	 * This is the only way to close the wrapped stream, so whoever handed the stream out must call
	 * it.
	 */
	public void release() throws IOException
	{
		in.close();
	}
}
