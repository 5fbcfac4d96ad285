package com.ixdaria.afc.microsoft;

import java.util.BitSet;

/**
 * Reads a set of block numbers that {@link BitSetEncoder} wrote.
 */
public class BitSetDecoder
{
	public static BitSet decode(byte[] bytes)
	{
		// Reverses BitSetEncoder's layout; an empty array gives an empty set.
		return BitSet.valueOf(bytes);
	}
}
