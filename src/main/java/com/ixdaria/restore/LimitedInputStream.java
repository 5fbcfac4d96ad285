/*
 * Counts bytes as if they were read, without filling any buffer, and reports end of stream once
 * the count reaches the limit; the position is the count so far.
 */
package com.ixdaria.restore;

import java.io.InputStream;

public class LimitedInputStream extends InputStream implements PositionedInput
{
	private long count = 0;
	private long limit = 0;

	public LimitedInputStream(long limit_)
	{
		limit = limit_;
	}

	@Override
	public void close()
	{
		// Do nothing
	}

	@Override
	public int read()
	{
		byte[] b = new byte[1];
		if (read(b, 0, 1) == -1)
			return -1;
		return b[0] & 0xff;
	}

	@Override
	public int read(byte[] b_, int offset_, int len_)
	{
		if (count >= limit)
			return -1;
		// A read near the limit still reports the full length, so the count can pass the limit:
		// with limit 10 and count 8, a read of 5 leaves the count at 13.
		count += len_;
		return len_;
	}

	@Override
	public long skip(long n_)
	{
		if (n_ > 0)
			count += n_;
		return n_;
	}

	@Override
	public long getPosition()
	{
		return count;
	}
}
