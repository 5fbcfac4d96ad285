package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * The data of one item, written by one thread and read at the same time by another through
 * openStream(): a pipe of bufferSize bytes (the writer waits while it is full). An error the writer
 * sets with setError() is thrown to the reader once it has read what came before it.
 */
public class ItemOutputStream extends OutputStream
{
	private final PipedOutputStream out = new PipedOutputStream();
	private final PipedInputStream in;
	/**
	 * Volatile: the writer thread sets it and the reader thread reads it without a lock.
	 */
	private volatile IOException error;
	private boolean closed;

	public ItemOutputStream(int bufferSize)
	{
		try
		{
			in = new PipedInputStream(out, bufferSize);
		}
		catch (IOException e)
		{
			// A new pipe is never already connected; a bufferSize of zero or less throws
			// IllegalArgumentException instead.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void write(int b) throws IOException
	{
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
	}

	/**
	 * Call this before close, so the reader sees the error at the end of the data rather than a
	 * clean end.
	 */
	public void setError(IOException error)
	{
		this.error = error;
	}

	/** Closing more than once is harmless. */
	@Override
	public synchronized void close() throws IOException
	{
		if (!closed)
		{
			closed = true;
			out.close();
		}
	}

	public InputStream openStream()
	{
		// Piped streams need the reader on another thread than the writer; one thread doing both
		// blocks once the buffer fills.
		return new InputStream()
		{
			@Override
			public int read() throws IOException
			{
				int b = in.read();
				// The error only replaces the end of data, so every byte written before it is
				// still delivered.
				if (b < 0 && error != null) throw error;
				return b;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				int n = in.read(b, off, len);
				if (n < 0 && error != null) throw error;
				return n;
			}

			@Override
			public int available() throws IOException
			{
				return in.available();
			}

			@Override
			public void close() throws IOException
			{
				// Once the read side is closed, further writes fail in the writer.
				in.close();
			}
		};
	}
}
