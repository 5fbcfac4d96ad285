package com.ixdaria.sharepoint;

import java.io.IOException;

/**
 * An input or output failure while content is sent to or read from SharePoint.
 */
public class IOFailure extends IOException
{
    /**
     * Keeps the cause, so the underlying error stays reachable.
     */
    public IOFailure( String message, Throwable cause )
    {
        super( message, cause );
    }
}
