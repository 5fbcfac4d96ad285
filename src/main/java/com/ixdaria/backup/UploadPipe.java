package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Hands what a writer writes to an upload that runs in another thread. Closing the writer's side
 * waits for the upload to end and throws the error the upload set.
 */
public class UploadPipe
{
	private final PipedInputStream in;
	private final PipedOutputStream out;
	private volatile CloudException exception;
	private volatile boolean done;

	public UploadPipe() throws IOException
	{
		in = new PipedInputStream(64 * 1024);
		out = new PipedOutputStream(in);
	}

	public InputStream getInputStream()
	{
		return in;
	}

	public void setException(CloudException e)
	{
		exception = e;
	}

	/** Called by the upload when it has ended, with or without an error. */
	public synchronized void finish()
	{
		done = true;
		notifyAll();
	}

	public OutputStream getOutputStream()
	{
		return new OutputStream()
		{
			public void write(int b) throws IOException
			{
				// An upload error is thrown at the next write, before the data enters the pipe.
				check();
				out.write(b);
			}

			public void write(byte[] b, int off, int len) throws IOException
			{
				check();
				out.write(b, off, len);
			}

			public void close() throws IOException
			{
				// Closing the pipe first gives the upload its end of stream; only then can it
				// finish.
				out.close();
				synchronized (UploadPipe.this)
				{
					// The loop guards against spurious wakeups. Only finish sets done.
					while (!done)
					{
						try
						{
							UploadPipe.this.wait();
						}
						catch (InterruptedException e)
						{
							throw new IOException("Interrupted while waiting for the upload", e);
						}
					}
				}
				check();
			}
		};
	}

	private void check() throws CloudException
	{
		if (exception != null)
			throw exception;
	}
}
