/*
 * Keeps the weak checksum in an int field: setWeakChecksum narrows a long to its low 32 bits, and
 * getWeakChecksum and readWeak widen it back with sign extension, while writeWeak stores it as
 * four big-endian bytes.
 */
package com.ixdaria.backup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A checksum pair whose weak checksum is an int (4 bytes).
 */
public class IntChecksumPair extends ChecksumPair
{
	private int weak;

	public IntChecksumPair()
	{
		this(0, NO_STRONG_CHECKSUM, 0L, 0);
	}

	public IntChecksumPair(int weak, byte[] strong, long offset, int length)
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
		// Only the low 32 bits survive: 0x100000005 becomes 5, and 0x80000000 reads back negative.
		this.weak = (int) weak;
	}

	public ChecksumPair newEmpty()
	{
		return new IntChecksumPair();
	}

	protected void writeWeak(DataOutputStream out) throws IOException
	{
		out.writeInt(weak);
	}

	protected long readWeak(DataInputStream in) throws IOException
	{
		return in.readInt();
	}
}
