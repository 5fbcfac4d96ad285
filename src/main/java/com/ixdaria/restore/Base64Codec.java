package com.ixdaria.restore;

import java.util.Base64;

/**
 * Base64 text of bytes (certificates kept in settings).
 */
public class Base64Codec
{
	public static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text)
	{
		// The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
		// text still decodes.
		return Base64.getMimeDecoder().decode(text);
	}
}
