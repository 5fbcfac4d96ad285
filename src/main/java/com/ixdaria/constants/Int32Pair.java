package com.ixdaria.constants;

/**
 * A 32-bit value kept both as its 4 bytes (big-endian) and as an int, e.g. the CRC32 of a delta
 * unit's stored data; the empty pair has no bytes and the value 0.
 */
public class Int32Pair
{
	/**
	 * Shared by every caller; its byte array has length 0, so nothing can change it.
	 */
	private static final Int32Pair EMPTY = new Int32Pair(new byte[0], 0);

	private final byte[] bytes;
	private final Int32 second;

	private Int32Pair(byte[] bytes, int value)
	{
		this.bytes = bytes;
		this.second = new Int32(value);
	}

	public static Int32Pair empty()
	{
		return EMPTY;
	}

	/** The pair of 4 big-endian bytes. */
	public static Int32Pair of(byte[] bytes)
	{
		// Big-endian: bytes {0x00, 0x00, 0x01, 0x02} give 258. The array is cloned, so later
		// changes by the caller do not reach the pair; fewer than 4 bytes throw
		// ArrayIndexOutOfBoundsException.
		return new Int32Pair(bytes.clone(), ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
	}

	public byte[] getBytes()
	{
		// The held array itself, not a copy.
		return bytes;
	}

	public Int32 getSecond()
	{
		return second;
	}

	/** The int half of a pair. */
	public static class Int32
	{
		private final int value;

		Int32(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}
}
