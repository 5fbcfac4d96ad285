package com.ixdaria.afc.util;

/**
 * Byte conversions of numbers; bigEndian puts the most significant byte first (the order of
 * DataOutput), otherwise the least significant one.
 */
public class ByteUtil
{
	public static byte[] toBytes(short v, boolean bigEndian)
	{
		return toBytes(v, 2, bigEndian);
	}

	public static byte[] toBytes(int v, boolean bigEndian)
	{
		return toBytes(v, 4, bigEndian);
	}

	public static byte[] toBytes(long v, boolean bigEndian)
	{
		return toBytes(v, 8, bigEndian);
	}

	private static byte[] toBytes(long v, int n, boolean bigEndian)
	{
		byte[] b = new byte[n];

		for (int i = 0; i < n; i++)
		{
			// Byte i holds bits 8i to 8i+7; big-endian stores them from the end. The short 0x0102
			// gives {1, 2}, or {2, 1} otherwise. A negative short or int is widened with its sign,
			// which only sets bits past the n bytes kept.
			b[bigEndian ? n - 1 - i : i] = (byte)(v >>> (8 * i));
		}

		return b;
	}

	/**
	 * The int stored in the 4 bytes at offset.
	 */
	public static int toInt(byte[] buf, int offset, boolean bigEndian)
	{
		int v = 0;

		for (int i = 0; i < 4; i++)
		{
			// The mask stops a negative byte from filling the higher bytes with sign bits.
			v |= (buf[offset + (bigEndian ? 3 - i : i)] & 0xff) << (8 * i);
		}

		return v;
	}

	/**
	 * Stores the int in the 4 bytes at offset.
	 */
	public static void putInt(int v, byte[] buf, int offset, boolean bigEndian)
	{
		// buf must have 4 bytes from offset, else an IndexOutOfBoundsException is thrown.
		System.arraycopy(toBytes(v, bigEndian), 0, buf, offset, 4);
	}

	public static int readInt(byte[] buf, int offset, boolean bigEndian)
	{
		return toInt(buf, offset, bigEndian);
	}

	/**
	 * The long stored in the 8 bytes at offset.
	 */
	public static long readLong(byte[] buf, int offset, boolean bigEndian)
	{
		long v = 0;

		for (int i = 0; i < 8; i++)
		{
			// 0xffL widens to long before the shift, since an int shift by 32 or more would wrap
			// around.
			v |= (buf[offset + (bigEndian ? 7 - i : i)] & 0xffL) << (8 * i);
		}

		return v;
	}

	public static long toLong(byte[] buf, int offset, boolean bigEndian)
	{
		return readLong(buf, offset, bigEndian);
	}

	/**
	 * The short stored in the 2 bytes at offset.
	 */
	public static short toShort(byte[] buf, int offset, boolean bigEndian)
	{
		// Big-endian {1, 2} gives 0x0102.
		return (short)((buf[offset + (bigEndian ? 1 : 0)] & 0xff) | (buf[offset + (bigEndian ? 0 : 1)] & 0xff) << 8);
	}

	/**
	 * A byte other than 0 is true.
	 */
	public static boolean readBoolean(byte[] buf, int offset)
	{
		return buf[offset] != 0;
	}

	/**
	 * The write methods store the value at offset and return the offset after it.
	 */
	public static int writeBytes(byte[] src, byte[] buf, int offset)
	{
		System.arraycopy(src, 0, buf, offset, src.length);
		// Offsets chain: writeInt then writeLong from 0 return 4, then 12.
		return offset + src.length;
	}

	public static int writeInt(int v, byte[] buf, int offset, boolean bigEndian)
	{
		return writeBytes(toBytes(v, bigEndian), buf, offset);
	}

	public static int writeLong(long v, byte[] buf, int offset, boolean bigEndian)
	{
		return writeBytes(toBytes(v, bigEndian), buf, offset);
	}

	public static int writeBoolean(boolean v, byte[] buf, int offset)
	{
		buf[offset] = (byte)(v ? 1 : 0);
		return offset + 1;
	}
}
