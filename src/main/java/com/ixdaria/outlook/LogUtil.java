package com.ixdaria.outlook;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats the log lines of the managers: "[method] message".
 */
public class LogUtil
{
	public static String format(String method, String message)
	{
		return "[" + method + "] " + message;
	}

	/** The message prefixed with the calling method. */
	public static String format(String message)
	{
		return format(getCaller(), message);
	}

	/** Class.method of the caller of the LogUtil method that asks. */
	public static String getCaller()
	{
		for (StackTraceElement e : new Throwable().getStackTrace())
		{
			// LogUtil's own frames are skipped, so the first other frame is the caller.
			if (!e.getClassName().equals(LogUtil.class.getName()))
			{
				String c = e.getClassName();
				// Only the simple class name is kept: "a.b.Foo" and "run" give "Foo.run".
				return c.substring(c.lastIndexOf('.') + 1) + "." + e.getMethodName();
			}
		}
		// An empty name comes back when every frame is LogUtil's.
		return "";
	}

	/** A throwable as text: with its stack trace, or its own text only. */
	public static String describe(Throwable t, boolean withStack)
	{
		if (!withStack)
		{
			// A null throwable gives "null".
			return String.valueOf(t);
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
