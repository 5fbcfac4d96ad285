package com.ixdaria.afc.util;

/**
 * Int helpers.
 */
public class IntUtils
{
	/**
	 * Reads a value written by Integer.toHexString (or another unsigned rendering): "ffffffff"
	 * in radix 16 gives -1.
	 */
	public static int parseInt(String s, int radix)
	{
		// Values above 7fffffff wrap to negative; a leading "-" throws NumberFormatException.
		return Integer.parseUnsignedInt(s, radix);
	}
}
