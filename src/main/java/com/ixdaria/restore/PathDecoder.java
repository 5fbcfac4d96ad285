package com.ixdaria.restore;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Decodes one part of a storage path that PathEncoder encoded.
 */
public class PathDecoder
{
	public static String decode(String part)
	{
		// A literal "+" is kept rather than decoded to a space. Example: "a+b%20c" decodes to "a+b
		// c".
		return URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
