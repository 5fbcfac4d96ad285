package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every call straight on to the wrapped stream; unlike FilterOutputStream it hands array
 * writes on whole instead of byte by byte.
 */
public class OutputStreamWrapper extends OutputStream
{
	protected final OutputStream out;

	public OutputStreamWrapper(OutputStream out)
	{
		this.out = out;
	}

	@Override
	public void write(int b) throws IOException
	{
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		// Handed on whole; FilterOutputStream would call write(int) once per byte.
		out.write(b, off, len);
	}

	@Override
	public void flush() throws IOException
	{
		out.flush();
	}

	@Override
	public void close() throws IOException
	{
		// No flush comes before close here, so the wrapped stream's close must write out what it
		// holds.
		out.close();
	}
}
