package com.ixdaria.restore;

import java.io.Serializable;

/**
 * The checksum of a chunk's plain (raw) data as the index keeps it: the checksum type's code and
 * the checksum's bytes.
 */
public class RawChecksum implements Serializable
{
	private final byte type;
	private final byte[] value;

	public RawChecksum(byte type, byte[] value)
	{
		this.type = type;
		this.value = value;
	}

	public byte[] getValue()
	{
		return value;
	}

	/**
	 * The type code and the bytes in hex, e.g. "2:0a1b".
	 */
	@Override
	public String toString()
	{
		// The type is written as a signed decimal number.
		StringBuilder sb = new StringBuilder().append(type).append(':');
		// A null value gives just "type:".
		for (int i = 0; value != null && i < value.length; i++)
		{
			// Each byte gives two lowercase hex digits, high half first. The masks keep negative
			// bytes right, so (byte) 0xAB gives "ab".
			sb.append(Character.forDigit((value[i] >> 4) & 0xF, 16)).append(Character.forDigit(value[i] & 0xF, 16));
		}
		return sb.toString();
	}
}
