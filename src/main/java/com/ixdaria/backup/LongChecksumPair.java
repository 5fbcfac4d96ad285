/*
 * Adds to ChecksumPair an 8-byte weak checksum, which is written and read as one big-endian long.
 */
package com.ixdaria.backup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A checksum pair whose weak checksum is a long (8 bytes).
 */
public class LongChecksumPair extends ChecksumPair
{
	private long weak;

	public LongChecksumPair()
	{
		// The empty pair has a zero weak checksum, no strong checksum, and offset and length zero;
		// newEmpty returns one of these.
		this(0, NO_STRONG_CHECKSUM, 0L, 0);
	}

	public LongChecksumPair(long weak, byte[] strong, long offset, int length)
	{
		super(strong, offset, length);
		this.weak = weak;
	}

	public long getWeakChecksum()
	{
		return weak;
	}

	protected void setWeakChecksum(long weak)
	{
		this.weak = weak;
	}

	public ChecksumPair newEmpty()
	{
		return new LongChecksumPair();
	}

	protected void writeWeak(DataOutputStream out) throws IOException
	{
		out.writeLong(weak);
	}

	protected long readWeak(DataInputStream in) throws IOException
	{
		return in.readLong();
	}
}
