package com.ixdaria.restore;

/**
 * Text of a throwable for logs and stored errors: its class and message, and with withStack its
 * whole stack trace (causes included).
 */
public class ExceptionFormatter
{
	/** Whether debug lines are logged too ("true" in the system property com.ixdaria.verbose). */
	public static final boolean VERBOSE = Boolean.getBoolean("com.ixdaria.verbose");

	public static String format(Throwable t)
	{
		return format(t, false);
	}

	public static String format(Throwable t, boolean withStack)
	{
		// A null throwable gives an empty string, not "null".
		if (t == null)
		{
			return "";
		}

		if (!withStack)
		{
			// The class name is always given, and the message only when present, as in
			// "java.io.IOException: disk full".
			return t.getMessage() == null ? t.getClass().getName() : t.getClass().getName() + ": " + t.getMessage();
		}

		return StackTraces.getStackTrace(t, true);
	}

	/** Prints "[class.function] value" when the output is verbose. */
	public static void trace(String className, String function, String value)
	{
		// VERBOSE is read once, when the class loads, through Boolean.getBoolean.
		if (VERBOSE)
		{
			System.out.println("[" + className + "." + function + "] " + value);
		}
	}
}
