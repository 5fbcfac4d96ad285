package com.ixdaria.restore;

/**
 * A log line tagged with the class and method it comes from: "[Class.method] message".
 */
public class ErrorFormatter
{
    public static String format(String className, String method, String message)
    {
        return "[" + className + "." + method + "] " + message;
    }
}
