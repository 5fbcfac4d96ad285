package com.ixdaria.afc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The suffix a backup file name gets from its backup time, so the files of several runs stand
 * side by side: "_yyyyMMddHHmmss" (local time).
 */
public class TimeSuffixFormatter
{
	public String format(long timeInMillis)
	{
		// The quotes make the underscore literal. Uses the JVM's default time zone and a new
		// format per call.
		return new SimpleDateFormat("'_'yyyyMMddHHmmss").format(new Date(timeInMillis));
	}
}
