/*
 * Writes messages to the console only when debugging is on or when the caller forces it, and sorts
 * error message lists with a null-tolerant comparator. Debugging is on when the debug system
 * property, read once at class load, equals "true" in any case, or when the options flag is set.
 */
package com.ixdaria.outlook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.regex.Pattern;

public class OracleDbLog
{
	private static final boolean debugEnabled = "true"
			.equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.backup.oracledb.utils.debug"));

	private static final String restoreAltDefDir = System.getProperty("com.ixdaria.cloudbacko.core.backup.oracledb.utils.restorealtdefdir");

	private static final String restoreTime = System.getProperty("com.ixdaria.cloudbacko.core.backup.oracledb.utils.restoretime");

	private static final Set ignorableErrorCodes = new OracleIgnoredErrorSet();

	private static final Pattern oracleErrorPattern = Pattern.compile("(ORA|SP2)-[0-9]+");

	static boolean isDebug()
	{
		return debugEnabled || OracleDbOptions.debug;
	}

	public static void logMessage(String msg)
	{
		logMessage(msg, false);
	}

	/**
	 * force prints even when debugging is off.
	 */
	public static void logMessage(String msg, boolean force)
	{
		if (isDebug() || force)
		{
			System.out.println(msg);
		}
	}

	public static void sortErrors(ArrayList messages)
	{
		Collections.sort(messages, new NullSafeStringComparator());
	}
}
