package com.ixdaria.backup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The checksums of one block of a file: the weak rolling checksum, the strong (MD5) checksum, and
 * where the block lies (offset, length). Stored as weak checksum, 16 bytes of strong checksum,
 * offset (8 bytes) and length (4 bytes).
 */
public abstract class ChecksumPair
{
	/** Strong checksum of a pair whose strong checksum is not computed yet. */
	public static final byte[] NO_STRONG_CHECKSUM = null;
	/**
	 * Also null: a pair made with it has no strong checksum until one is set.
	 */
	public static final byte[] DEFAULT_TYPE = NO_STRONG_CHECKSUM;

	/**
	 * The strong checksum always takes exactly these 16 bytes in the stored form.
	 */
	private static final int STRONG_LENGTH = 16;

	/**
	 * Orders pairs by weak checksum, then by strong checksum (a pair without one first). Offset and
	 * length are not compared, so a block found anywhere in the file compares equal.
	 */
	public static final Comparator COMPARATOR = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			ChecksumPair p1 = (ChecksumPair) o1;
			ChecksumPair p2 = (ChecksumPair) o2;
			int c = Long.compare(p1.getWeakChecksum(), p2.getWeakChecksum());
			if (c != 0) return c;
			// With equal weak checksums, a pair without a strong checksum sorts first; two pairs
			// without one compare equal.
			if (p1.strong == null || p2.strong == null)
			{
				return p1.strong == p2.strong ? 0 : (p1.strong == null ? -1 : 1);
			}
			// Bytes compare as signed values, so 0x80 sorts before 0x00.
			return Arrays.compare(p1.strong, p2.strong);
		}
	};

	protected byte[] strong;
	protected long offset;
	protected int length;
	/**
	 * Neither copied, written, read nor compared.
	 */
	protected long previousOffset;

	protected ChecksumPair(byte[] strong, long offset, int length)
	{
		this.strong = strong;
		this.offset = offset;
		this.length = length;
	}

	public abstract long getWeakChecksum();

	protected abstract void setWeakChecksum(long weak);

	/** A new, empty pair of the same kind. */
	public abstract ChecksumPair newEmpty();

	protected abstract void writeWeak(DataOutputStream out) throws IOException;

	protected abstract long readWeak(DataInputStream in) throws IOException;

	public boolean weakEquals(ChecksumPair other)
	{
		// Only the weak checksum is compared; equal weak checksums do not make the blocks equal.
		return other != null && getWeakChecksum() == other.getWeakChecksum();
	}

	public boolean matchesWeak(ChecksumPair other)
	{
		return weakEquals(other);
	}

	public byte[] getStrongChecksum()
	{
		return strong;
	}

	public void setStrongChecksum(byte[] strong)
	{
		this.strong = strong;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setPreviousOffset(long previousOffset)
	{
		this.previousOffset = previousOffset;
	}

	/** Makes this pair hold the values of the other. */
	public void copyFrom(ChecksumPair other)
	{
		setWeakChecksum(other.getWeakChecksum());
		// The array is shared, not copied, so changing its bytes changes both pairs.
		strong = other.strong;
		offset = other.offset;
		length = other.length;
	}

	public void writeTo(DataOutputStream out) throws IOException
	{
		writeWeak(out);
		// A missing strong checksum is written as 16 zero bytes so every record keeps its size.
		// Only the first 16 bytes of a longer array are written.
		out.write(strong != null ? strong : new byte[STRONG_LENGTH], 0, STRONG_LENGTH);
		out.writeLong(offset);
		out.writeInt(length);
	}

	public void readFrom(DataInputStream in) throws IOException
	{
		setWeakChecksum(readWeak(in));
		// Always a new 16-byte array, so a pair written without a strong checksum reads back as
		// zeros, not null.
		strong = new byte[STRONG_LENGTH];
		in.readFully(strong);
		offset = in.readLong();
		length = in.readInt();
	}
}
