package com.ixdaria.afc.util;

/**
 * Bit helpers.
 */
public class BitUtil
{
	/**
	 * Base-2 logarithm of a positive value. With roundUp the exponent of the next power of two at
	 * or above the value is returned (100000 gives 17); without it the value must be a power of
	 * two, else IllegalArgumentException is thrown.
	 */
	public static int log2(int value, boolean roundUp)
	{
		if (value <= 0)
		{
			throw new IllegalArgumentException("Not a positive value: " + value);
		}

		// The index of the highest set bit: 100000 gives 16.
		int exp = 31 - Integer.numberOfLeadingZeros(value);

		// Zero only for powers of two: 64 & 63 is 0. 100000 has lower bits set, so 16 becomes 17.
		if ((value & (value - 1)) != 0)
		{
			if (!roundUp)
			{
				throw new IllegalArgumentException("Not a power of two: " + value);
			}

			exp++;
		}

		return exp;
	}
}
