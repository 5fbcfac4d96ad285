package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * An output stream whose data another thread reads from getInputStream(). With waitOnClose,
 * close() returns only once the reader has finished its work with the data (Input.finish()), and
 * throws the failure the reader set (setError), so that the writer learns whether what it wrote
 * arrived.
 */
public class PipeOutputStream extends OutputStream
{
	/**
	 * The ring buffer holds 64 KiB; a writer that is that far ahead of the reader waits.
	 */
	private static final int SIZE = 1 << 16;

	private final boolean waitOnClose;
	private final byte[] buf = new byte[SIZE];
	/**
	 * Index of the oldest unread byte.
	 */
	private int head;
	/**
	 * Unread bytes, from 0 to SIZE; the free space starts at (head + count) % SIZE.
	 */
	private int count;
	private boolean writerClosed;
	private boolean readerClosed;
	private boolean finished;
	private IOException error;
	private final Input input = new Input();

	public PipeOutputStream(boolean waitOnClose)
	{
		this.waitOnClose = waitOnClose;
	}

	public InputStream getInputStream()
	{
		return input;
	}

	/** A failure of the reader: the writer's next write or close throws it. */
	public synchronized void setError(IOException e)
	{
		// Only the first failure is kept; later ones are dropped, but waiting threads are still
		// woken.
		if (error == null)
		{
			error = e;
		}
		notifyAll();
	}

	private void check() throws IOException
	{
		if (error != null)
		{
			throw error;
		}
	}

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException
	{
		// A write of length 0 returns at once, without checking error or closed state.
		while (len > 0)
		{
			// Checked on every pass, because the reader may fail or close while this thread waits.
			check();
			if (writerClosed)
			{
				throw new IOException("Pipe closed");
			}
			if (readerClosed)
			{
				throw new IOException("Pipe reader closed");
			}
			if (count == SIZE)
			{
				waitHere();
				continue;
			}
			int tail = (head + count) % SIZE;
			// Copies only up to the end of the array; the wrapped part goes in the next pass.
			// Example: head 65000 and count 500 give tail 65500, so at most 36 bytes now, then the
			// rest from 0.
			int n = Math.min(len, Math.min(SIZE - count, SIZE - tail));
			System.arraycopy(b, off, buf, tail, n);
			count += n;
			off += n;
			len -= n;
			notifyAll();
		}
	}

	@Override
	public synchronized void close() throws IOException
	{
		if (!writerClosed)
		{
			writerClosed = true;
			notifyAll();
		}
		// Only finish() or setError ends this wait; Input.close() alone does not.
		while (waitOnClose && !finished && error == null)
		{
			waitHere();
		}
		// A failure set before or during the wait is thrown even after finish().
		check();
	}

	private void waitHere() throws IOException
	{
		try
		{
			wait();
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored so that callers further up still see it.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException(e.getMessage());
		}
	}

	/** The read side; finish() tells the writer the data is dealt with. */
	public class Input extends InputStream
	{
		@Override
		public int read() throws IOException
		{
			byte[] one = new byte[1];
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			synchronized (PipeOutputStream.this)
			{
				if (len == 0)
				{
					return 0;
				}
				// Bytes still buffered are delivered after the writer closes; -1 comes only once
				// the buffer is empty.
				while (count == 0)
				{
					if (writerClosed || readerClosed)
					{
						return -1;
					}
					waitHere();
				}
				// Reads up to the array end at most; data that wraps comes on the next call.
				int n = Math.min(len, Math.min(count, SIZE - head));
				System.arraycopy(buf, head, b, off, n);
				head = (head + n) % SIZE;
				count -= n;
				PipeOutputStream.this.notifyAll();
				return n;
			}
		}

		@Override
		public void close()
		{
			synchronized (PipeOutputStream.this)
			{
				// The writer's next write fails with "Pipe reader closed".
				readerClosed = true;
				PipeOutputStream.this.notifyAll();
			}
		}

		public void finish()
		{
			synchronized (PipeOutputStream.this)
			{
				readerClosed = true;
				finished = true;
				PipeOutputStream.this.notifyAll();
			}
		}
	}
}
