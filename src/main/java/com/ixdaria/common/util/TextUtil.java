/*
 * Fields are found left to right and matches never overlap, so there is one more field than there
 * are matches.
 */
package com.ixdaria.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text at a separator, keeping empty fields.
 */
public class TextUtil
{
	public static String[] split(String text, String separator)
	{
		List parts = new ArrayList();
		int from = 0;
		for (int i; (i = text.indexOf(separator, from)) >= 0; from = i + separator.length())
		{
			parts.add(text.substring(from, i));
		}
		// The tail after the last match is always added, so "a,,b" split at "," gives "a", "",
		// "b".
		parts.add(text.substring(from));
		return (String[]) parts.toArray(new String[0]);
	}
}
