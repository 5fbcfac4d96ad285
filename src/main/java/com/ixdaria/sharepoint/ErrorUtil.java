package com.ixdaria.sharepoint;

/**
 * Texts of errors for the restore log.
 */
public class ErrorUtil
{
    /**
     * The error's details: its stack trace with its causes (see Office365Connector.getErrorText),
     * or, without the trace, its class and message.
     */
    public static String getDetails( Throwable t, boolean withTrace )
    {
        // Without the trace, only the class and message are shown. A null error throws.
        return withTrace ? Office365Connector.getErrorText( t ) : t.toString();
    }

    /** The time of a debug line: "[yyyy-MM-dd HH:mm:ss.SSS] ". */
    public static String getTimestamp()
    {
        // A new format on each call, because SimpleDateFormat is not thread-safe.
        return new java.text.SimpleDateFormat( "'['yyyy-MM-dd HH:mm:ss.SSS'] '" ).format( new java.util.Date() );
    }

    /** Traces a step of a command when debugging (setting com.ixdaria.sharepoint.debug). */
    public static void logStep( String command, String step )
    {
        // Read on every call, unlike Debug.enabled, which is read only once at class load.
        if ( Boolean.getBoolean( "com.ixdaria.sharepoint.debug" ) )
            System.out.println( getTimestamp() + "[" + command + "] " + step );
    }

    /** The error's message, or its class when it has none. */
    public static String getMessage( Throwable t )
    {
        // Never null for a real error: the class name stands in when there is no message.
        return t.getMessage() == null ? t.toString() : t.getMessage();
    }
}
