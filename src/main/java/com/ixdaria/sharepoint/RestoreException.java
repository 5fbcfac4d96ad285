package com.ixdaria.sharepoint;

import java.io.IOException;

/**
 * A restore that cannot read what it restores from.
 */
public class RestoreException extends IOException
{
    /**
     * An IOException, so callers that catch I/O failures catch this too.
     */
    public RestoreException( String message )
    {
        super( message );
    }
}
