package com.ixdaria.restore;

/**
 * A log line tagged with the class and method it comes from: "[Class.method] message".
 */
public class ErrorFormatter
{
    /** Stack traces of the errors the callers only log (restore sets' working folders ...). */
    public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.restore.ErrorFormatter.debug"));

    /**
     * format("Cache", "open", "failed") gives "[Cache.open] failed".
     */
    public static String format(String className, String method, String message)
    {
        return "[" + className + "." + method + "] " + message;
    }

    /** A debug line (label and value) on the console, in debug mode only. */
    public static void debug(String label, String value)
    {
        // DEBUG is read once, when the class loads; setting the property later changes nothing.
        if (DEBUG)
            System.out.println(label + value);
    }

    /** An error's message, or its whole stack trace when stackTrace is set. */
    public static String format(Throwable t, boolean stackTrace)
    {
        // An error without a message gives "null" rather than a null reference.
        return stackTrace ? StackTraces.getStackTrace(t, true) : String.valueOf(t.getMessage());
    }
}
