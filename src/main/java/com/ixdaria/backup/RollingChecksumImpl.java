package com.ixdaria.backup;

/**
 * The rsync rolling checksum over a window of at most blockSize bytes: a is the sum of the bytes,
 * b the sum of the running sums of a, both modulo 2^16; the value is b in the high and a in the
 * low 16 bits. Rolling gives the same value as computing the new window afresh.
 */
public class RollingChecksumImpl implements RollingChecksum
{
	/**
	 * A ring buffer: start is the oldest byte, count how many bytes are held.
	 */
	private final byte[] window;
	private int start = 0;
	private int count = 0;
	private int a = 0;
	private int b = 0;

	/**
	 * blockSize must be at least 1; with 0 the first byte indexes an empty window.
	 */
	public RollingChecksumImpl(int blockSize)
	{
		window = new byte[blockSize];
	}

	public void update(byte[] buf, int offset, int length)
	{
		for (int i = 0; i < length; i++)
		{
			update(buf[offset + i]);
		}
	}

	public void update(byte x)
	{
		if (count == window.length)
		{
			roll(x);
			return;
		}
		window[(start + count) % window.length] = x;
		count++;
		a = (a + (x & 0xff)) & 0xffff;
		b = (b + a) & 0xffff;
	}

	public void roll(byte x)
	{
		if (count < window.length)
		{
			update(x);
			return;
		}
		int out = window[start] & 0xff;
		window[start] = x;
		start = (start + 1) % window.length;
		a = (a - out + (x & 0xff)) & 0xffff;
		// Out was counted in b once for each of the count bytes, hence count * out. E.g. window
		// 1,2: a=3, b=4; rolling in 3 gives a=5, b=7, the same as 2,3 afresh.
		b = (b - count * out + a) & 0xffff;
	}

	public long getValue()
	{
		return (b << 16) | a;
	}

	public void reset()
	{
		start = 0;
		count = 0;
		a = 0;
		b = 0;
	}
}
