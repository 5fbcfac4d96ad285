package com.ixdaria.restore;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text for log lines.
 */
public class StackTraces
{
	/**
	 * With full the whole trace with its causes, else its first line (class and message).
	 */
	public static String getStackTrace(Throwable t, boolean full)
	{
		if (t == null)
		{
			return "";
		}

		if (!full)
		{
			// toString gives the class name and, where there is one, the message.
			return t.toString();
		}

		StringWriter sw = new StringWriter();
		// printStackTrace also prints the causes and suppressed exceptions.
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * A log line: "[where] message".
	 */
	public static String format(String where, String message)
	{
		return "[" + where + "] " + message;
	}

	/**
	 * A debug line: "[where] message".
	 */
	public static String formatDebug(String where, String message)
	{
		// The same "[where] message" text as format.
		return format(where, message);
	}
}
