/*
 * Replaces the three characters held in escapeMap with sequences that start with the prefix
 * character and end in a semicolon, and turns those sequences back into the characters. The map is
 * built once in a static block, and unescape tries its entries in their insertion order.
 */
package com.ixdaria.exchange;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class represents the name escaper for exchange backup.
 */
public class ExchangeNameEscaper
{

	/**
	 * Maps each escaped character to its replacement string. Being a LinkedHashMap, it yields
	 * entries in put order when unescape scans them.
	 */
	private static LinkedHashMap escapeMap = null;

	static
	{
		// The prefix character is itself escaped, so a name that already holds the prefix
		// round-trips. For example, prefix,'f','s',';' escapes to prefix,'p',';','f','s',';',
		// which unescapes to prefix followed by the plain text "fs;".
		final int ESCAPE_PREFIX = 182;
		final int ESCAPE_FS = 47;
		final int ESCAPE_BS = 92;

		escapeMap = new LinkedHashMap();
		escapeMap.put(Character.valueOf((char) ESCAPE_PREFIX), new String(new char[] { (char) ESCAPE_PREFIX, 'p', ';' }));
		escapeMap.put(Character.valueOf((char) ESCAPE_FS), new String(new char[] { (char) ESCAPE_PREFIX, 'f', 's', ';' }));
		escapeMap.put(Character.valueOf((char) ESCAPE_BS), new String(new char[] { (char) ESCAPE_PREFIX, 'b', 's', ';' }));
	}

	/**
	 * Null is returned as is and an empty string gives an empty string. Otherwise each char is
	 * looked up in the map and either copied or replaced by its sequence.
	 */
	public static String escape(String str)
	{
		if (str == null)
		{
			return str;
		}

		StringWriter result = new StringWriter();
		char[] accChars = str.toCharArray();

		for (int i = 0; i < accChars.length; i++)
		{
			char c = accChars[i];
			Character key = Character.valueOf(c);
			String val = (String) escapeMap.get(key);
			if (val == null)
			{
				result.write(c);
			}
			else
			{
				result.write(val);
			}
		}

		return result.toString();
	}

	public static String unescape(String str)
	{
		if (str == null)
		{
			return str;
		}

		StringWriter result = new StringWriter();
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// At each position every sequence is compared char by char against the input starting
			// there, and the first one that matches wins.
			boolean matched = false;
			for (Iterator iterator = escapeMap.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry pairs = (Map.Entry) iterator.next();
				boolean currMatched = true;
				char c = ((Character) pairs.getKey()).charValue();
				String seq = (String) pairs.getValue();

				int j = 0;
				for (int k = i; k < chars.length && j < seq.length(); k++, j++)
				{
					if (chars[k] != seq.charAt(j))
					{
						currMatched = false;
						break;
					}
				}

				if (currMatched)
				{
					result.write(c);
					// Skips the rest of the matched sequence. With the loop's own increment this
					// lands just past it: a four-char sequence at i adds 3, then ++ moves to i+4.
					i += seq.length() - 1;
					matched = true;
					break;
				}
			}

			// A char that starts no sequence is copied unchanged.
			if (!matched)
			{
				result.write(chars[i]);
			}

		}

		return result.toString();
	}

}
