package com.ixdaria.afc.microsoft;

import java.util.BitSet;

/**
 * Writes a set of block numbers as bytes (bit i of byte i/8 for block i, lowest bit first).
 */
public class BitSetEncoder
{
	public static byte[] encode(BitSet bits)
	{
		// Trailing zero bytes are dropped, so an empty set gives an empty array.
		return bits.toByteArray();
	}
}
