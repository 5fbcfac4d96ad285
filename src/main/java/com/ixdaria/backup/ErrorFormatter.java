package com.ixdaria.backup;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An error as one log text: its class and message, with its stack trace when asked.
 */
public class ErrorFormatter
{
	public static String format(Throwable t, boolean withTrace)
	{
		if (t == null)
		{
			// No error gives an empty text, not "null".
			return "";
		}
		if (!withTrace)
		{
			// A null message shows as "null" after the class name.
			return t.getClass().getName() + ": " + t.getMessage();
		}
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
