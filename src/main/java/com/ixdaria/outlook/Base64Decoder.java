package com.ixdaria.outlook;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes Base64 text (padding optional) to the UTF-8 string it encodes.
 */
public class Base64Decoder
{
	public static String decode(String text)
	{
		// Throws IllegalArgumentException on text that is not Base64; the bytes are read as UTF-8.
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
