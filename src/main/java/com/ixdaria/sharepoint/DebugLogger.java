package com.ixdaria.sharepoint;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug output of the run-direct helpers, on when the system property
 * com.ixdaria.sharepoint.DebugLogger.debug is "true".
 */
public class DebugLogger
{
    /**
     * Read once at class load. Any case of "true" turns it on.
     */
    private static final boolean debug = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.sharepoint.DebugLogger.debug" ) );

    public static boolean isDebug()
    {
        return debug;
    }

    /**
     * Prints whether or not debugging is on, so callers check isDebug() first.
     */
    public static void debug( String tag, String message )
    {
        System.out.println( "[" + tag + "] " + message );
    }

    /**
     * The message followed by the error's stack trace.
     */
    public static String formatError( String message, Throwable t )
    {
        // Without an error, the message is returned unchanged.
        if ( t == null )
            return message;
        StringWriter w = new StringWriter();
        t.printStackTrace( new PrintWriter( w ) );
        return message + ", Error=" + w;
    }
}
