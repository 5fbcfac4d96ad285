package com.ixdaria.afc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps for debug output.
 */
public class DateFormatUtil
{
	/** The current time, e.g. "[2024/01/31 13:05:00.123]". */
	public static String getCurrentTimestamp()
	{
		// A new format on each call, since SimpleDateFormat is not thread-safe.
		return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date()) + "]";
	}

	/** The date the text gives in the pattern (SimpleDateFormat's); null when it gives none. */
	public static Date parse(String text, String pattern)
	{
		try
		{
			// Lenient: "2024/13/01" in "yyyy/MM/dd" rolls over into January of the next year.
			return new SimpleDateFormat(pattern).parse(text);
		}
		catch (java.text.ParseException e)
		{
			return null;
		}
	}
}
