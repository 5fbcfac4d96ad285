package com.ixdaria.restore;

import java.io.InputStream;

/**
 * Stands for a source's data in the restore test mode that skips reading
 * (RestoreFileSetV2.testMode.skipRead): the given number of zero bytes.
 */
public class DummyInputStream extends InputStream implements PositionedInput
{
	private final long length;
	private long position = 0;

	public DummyInputStream(long length)
	{
		this.length = length;
	}

	@Override
	public int read()
	{
		if (position >= length) return -1;
		position++;
		return 0;
	}

	@Override
	public int read(byte[] b, int off, int len)
	{
		if (len == 0) return 0;
		if (position >= length) return -1;
		// Fits in an int because it is at most len.
		int n = (int) Math.min(len, length - position);
		java.util.Arrays.fill(b, off, off + n, (byte) 0);
		position += n;
		return n;
	}

	@Override
	public long skip(long n)
	{
		// Clamped to between 0 and what remains: with length 10 at position 8, skip(5) returns 2,
		// and a negative n moves nothing.
		long s = Math.max(0, Math.min(n, length - position));
		position += s;
		return s;
	}

	@Override
	public long getPosition()
	{
		return position;
	}
}
