package com.ixdaria.afc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats a time as a backup job name, "yyyy-MM-dd-HH-mm-ss", which sorts as text in time order.
 */
public class TimeFormatter
{
	public static String format(long time, TimeZone zone)
	{
		// A new format on every call because a SimpleDateFormat must not be shared between
		// threads.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		f.setTimeZone(zone);
		return f.format(new Date(time));
	}

	public static long parse(String jobName, TimeZone zone) throws ParseException
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		// The zone must be the one the name was formatted with, or the time shifts by the zone
		// offset.
		f.setTimeZone(zone);
		return f.parse(jobName).getTime();
	}
}
