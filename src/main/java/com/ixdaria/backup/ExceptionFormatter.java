package com.ixdaria.backup;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Turns an exception into the text a job's log shows. */
public class ExceptionFormatter
{
	/**
	 * Read once at class load from com.ixdaria.backup.debug=true. Being public and non-final, it
	 * can be switched at run time.
	 */
	public static boolean debug = Boolean.getBoolean("com.ixdaria.backup.debug");
	public static boolean debugEnabled = debug;

	/** The exception's class and message, and those of its causes. */
	public static String format(Throwable t)
	{
		StringBuilder sb = new StringBuilder();
		// The loop stops at a cause that is its own cause, so such a self-reference is printed
		// only once.
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause())
		{
			if (sb.length() > 0)
				sb.append("; caused by ");
			sb.append(c.getClass().getSimpleName());
			if (c.getMessage() != null)
				sb.append(": ").append(c.getMessage());
		}
		return sb.toString();
	}

	/** As format; with the stack trace when asked for (or when debugging). */
	public static String format(Throwable t, boolean withTrace)
	{
		// The stack trace is given only when it is asked for and debug is on. Otherwise the short
		// cause chain is returned.
		return withTrace && debug ? traceWithDetail(t) : format(t);
	}

	public static String traceWithDetail(Throwable t)
	{
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}

	/** Writes a debugging trace of a step (its class, method and details) when debugging. */
	public static void log(String... parts)
	{
		// Nothing is written unless debug is on. Parts are joined as "[a] [b] [c]".
		if (debug)
			System.err.println("[" + String.join("] [", parts) + "]");
	}

	public static void trace(String... parts)
	{
		log(parts);
	}

	public static void traceWithDetail(String... parts)
	{
		log(parts);
	}
}
