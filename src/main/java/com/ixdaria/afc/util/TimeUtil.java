package com.ixdaria.afc.util;

import java.util.Date;

/**
 * Times in the texts of the delta engine.
 */
public class TimeUtil
{
	/** Reads a time written in the pattern; text that does not fit gives null. */
	public static Date parseDate(String text, String pattern)
	{
		return DateUtil.parse(text, pattern);
	}

	/** The current time as a log prefix. */
	public static String getTimestamp()
	{
		return DateUtil.getTimestamp();
	}

	/** The current time, as dates are written in the update history. */
	public static String now()
	{
		return DateUtil.formatDate(new Date());
	}

	/** A day, as the daily reports are named (yyyy-MM-dd). */
	public static String formatDate(Date date)
	{
		// New format per call; uses the JVM's default time zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** A new key of a job's log record: the current time to the millisecond. */
	public static String newLogKey()
	{
		// Seventeen digits, so they sort in time order; two calls within the same millisecond give
		// the same key.
		return new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
}
