package com.ixdaria.restore;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes one part of a storage path for a URL (UTF-8, a space as %20).
 */
public class PathEncoder
{
	public static String encode(String part)
	{
		// URLEncoder writes a space as "+", which becomes "%20"; a literal "+" is already "%2B".
		// Example: "a b+c" gives "a%20b%2Bc".
		return URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
