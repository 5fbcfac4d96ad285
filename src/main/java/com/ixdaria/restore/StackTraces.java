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
			return t.toString();
		}

		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
