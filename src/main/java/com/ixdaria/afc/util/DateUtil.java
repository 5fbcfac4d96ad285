package com.ixdaria.afc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts for settings and statistics.
 */
public class DateUtil
{
	public static String formatDate(Date date)
	{
		// A new format on each call, as SimpleDateFormat must not be shared between threads.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
	}

	/**
	 * The current time as a log prefix, e.g. "[2024/01/31 13:05:00]".
	 */
	public static String getTimestamp()
	{
		return "[" + formatDate(new Date()) + "]";
	}

	/**
	 * The current time as a log prefix, with the locale's formatting.
	 */
	public static String getTimestamp(java.util.Locale locale)
	{
		// The locale picks the calendar too, so a Thai locale writes the Buddhist year.
		return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale).format(new Date()) + "]";
	}

	/**
	 * The current time, e.g. "2024/01/31 13:05:00", with the locale's formatting.
	 */
	public static String getCurrentTime(java.util.Locale locale)
	{
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale).format(new Date());
	}

	public static String format(Date date, String pattern)
	{
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Reads a date written in the given pattern; text that does not fit the pattern gives null.
	 */
	public static Date parse(String text, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict: "2024/02/30" gives null instead of rolling over into March.
		format.setLenient(false);
		try
		{
			return format.parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * Reads a date written in the pattern, in the locale and the default time zone; text that does
	 * not fit the pattern gives null.
	 */
	public static Date parse(String text, String pattern, java.util.Locale locale)
	{
		return parse(text, pattern, locale, java.util.TimeZone.getDefault());
	}

	/**
	 * Reads a date written in the pattern, in the locale and time zone; text that does not fit the
	 * pattern gives null.
	 */
	public static Date parse(String text, String pattern, java.util.Locale locale, java.util.TimeZone timeZone)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		// The zone decides which instant the text means: the same text read in UTC and in UTC+8
		// lands eight hours apart.
		format.setTimeZone(timeZone);
		format.setLenient(false);
		try
		{
			return format.parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * The start (00:00:00.000, local time) of the date's day.
	 */
	public static Date truncateTime(Date date)
	{
		// Uses the default time zone, so the result depends on where the program runs.
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** A calendar at the current time. */
	public static java.util.Calendar getCalendar()
	{
		return java.util.Calendar.getInstance();
	}

	/** The start (00:00:00.000, local time) of the day of the time. */
	public static long normalizeTime(long time)
	{
		// Every time within one day maps to the same value, so times can be compared by day.
		return truncateTime(new Date(time)).getTime();
	}

	/** The date in the locale as "yyyy/MM/dd HH:mm:ss", or only "yyyy/MM/dd" when dateOnly. */
	public static String format(java.util.Locale locale, Date date, boolean dateOnly)
	{
		return new SimpleDateFormat(dateOnly ? "yyyy/MM/dd" : "yyyy/MM/dd HH:mm:ss", locale).format(date);
	}
}
