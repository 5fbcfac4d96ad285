package com.ixdaria.cloud;

import java.util.Base64;

/**
 * Base64 text of bytes (standard alphabet, padded, no line breaks).
 */
public class Base64Encoder
{
	public static String encode(byte[] ab)
	{
		// e.g. the bytes of "ab" give "YWI=".
		return Base64.getEncoder().encodeToString(ab);
	}
}
