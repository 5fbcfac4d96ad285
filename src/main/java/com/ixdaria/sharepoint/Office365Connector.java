package com.ixdaria.sharepoint;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The connection to one Microsoft 365 tenant that the SharePoint jobs work through.
 */
public class Office365Connector
{
    /**
     * The error's stack trace, with its causes, as one text.
     */
    public static String getErrorText( Throwable t )
    {
        StringWriter w = new StringWriter();
        t.printStackTrace( new PrintWriter( w ) );
        return w.toString();
    }
}
