package com.ixdaria.sharepoint;

/**
 * A SharePoint restore that cannot go on (the user interrupted it, a file cannot be exported).
 */
public class RestoreFailedException extends Exception
{
    /**
     * Checked, and not an IOException: I/O handlers let it pass.
     */
    public RestoreFailedException( String message )
    {
        super( message );
    }
}
