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
        return withTrace ? Office365Connector.getErrorText( t ) : t.toString();
    }
}
