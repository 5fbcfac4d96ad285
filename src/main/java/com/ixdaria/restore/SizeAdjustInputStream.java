/*
 * Hands readers exactly the expected number of bytes while counting what the source really gives.
 * Every read goes through the array read; once the expected count is reached, or on close, report
 * counts any source bytes left and writes that total once as a long to the control stream, closing
 * it if asked.
 */
package com.ixdaria.restore;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Delivers exactly the expected size: a longer source is cut, a shorter one is padded with zeros.
 * At the end the source's real size is written to the control stream.
 */
public class SizeAdjustInputStream extends FilterInputStream
{
	private final DataOutputStream control;
	private final long expected;
	private final boolean closeControl;
	private long delivered = 0;
	private long sourceSize = 0;
	private boolean sourceEnded = false;
	private boolean reported = false;

	public SizeAdjustInputStream(InputStream in, DataOutputStream control, long expectedSize, boolean closeControl)
	{
		super(in);
		this.control = control;
		this.expected = expectedSize;
		this.closeControl = closeControl;
	}

	@Override
	public int read() throws IOException
	{
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : (b[0] & 0xff);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		// Once the expected bytes are out, each read returns -1; e.g. expected 10 with a 6-byte
		// source gives 6 real bytes, then 4 zeros, and report writes 6.
		long left = expected - delivered;
		if (left <= 0)
		{
			report();
			return -1;
		}
		int want = (int) Math.min(len, left);
		int n = -1;
		if (!sourceEnded)
		{
			n = in.read(b, off, want);
			if (n < 0)
				sourceEnded = true;
			else
				sourceSize += n;
		}
		if (n < 0)
		{
			java.util.Arrays.fill(b, off, off + want, (byte) 0);
			n = want;
		}
		delivered += n;
		return n;
	}

	private void report() throws IOException
	{
		if (reported || control == null)
			return;
		reported = true;
		// Source bytes past the expected size are read and counted one by one, so the reported
		// size is the full one and not the cut one.
		while (!sourceEnded && in.read() >= 0)
			sourceSize++;
		control.writeLong(sourceSize);
		control.flush();
		if (closeControl)
			control.close();
	}

	@Override
	public void close() throws IOException
	{
		try
		{
			report();
		}
		finally
		{
			// In finally, so the source is closed even when writing the size fails.
			super.close();
		}
	}
}
