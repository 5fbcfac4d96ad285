/*
 * Encodes bytes as Base64; decoding uses the MIME decoder, which skips line breaks.
 */
package com.ixdaria.backup;

import java.util.Base64;

public class Base64Util
{
	public static String encode(byte[] b)
	{
		return Base64.getEncoder().encodeToString(b);
	}

	public static byte[] decode(String s)
	{
		return Base64.getMimeDecoder().decode(s);
	}
}
