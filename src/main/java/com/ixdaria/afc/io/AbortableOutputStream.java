package com.ixdaria.afc.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that can be aborted: once aborted, close() does not flush what is buffered, it
 * only closes the stream it wraps, so the writer on the other side sees an incomplete transfer.
 */
public class AbortableOutputStream extends FilterOutputStream
{
	private volatile boolean aborted;

	public AbortableOutputStream(OutputStream out)
	{
		super(out);
	}

	public void setAborted(boolean aborted)
	{
		// Volatile, so an abort set from another thread is seen by close.
		this.aborted = aborted;
	}

	public OutputStream getOutputStream()
	{
		return out;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		// Arrays go on in one call; FilterOutputStream would write them byte by byte.
		out.write(b, off, len);
	}

	@Override
	public void close() throws IOException
	{
		// super.close would flush first; closing out directly skips that flush when aborted.
		if (aborted)
			out.close();
		else
			super.close();
	}
}
