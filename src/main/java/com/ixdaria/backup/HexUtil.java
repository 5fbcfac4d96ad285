package com.ixdaria.backup;

/**
 * Utility class for doing hex encoding.
 */
public class HexUtil
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Return the hex encoded string of the passed in byte array.
	 *
	 * @param byteArray the bytes to encode.
	 * @return a hex encoded String.
	 */
	public static String toHex(byte[] byteArray)
	{
		// Two characters per byte, so a 3-byte array gives a 6-character string and an empty array
		// gives "".
		char[] hexValue = new char[byteArray.length * 2];

		for (int i = 0; i < byteArray.length; i++)
		{
			// Masking avoids a negative index for bytes 128 to 255; 0xAB gives "AB".
			int value = byteArray[i] & 0xFF;

			hexValue[i * 2] = HEX_DIGITS[value >>> 4];
			hexValue[i * 2 + 1] = HEX_DIGITS[value & 0xF];

		}
		return new String(hexValue);
	}
}
