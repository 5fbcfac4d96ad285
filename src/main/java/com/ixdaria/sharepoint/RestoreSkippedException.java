package com.ixdaria.sharepoint;

/**
 * The element is skipped (e.g. its data has no usable key) and the restore goes on.
 */
public class RestoreSkippedException extends ErrorHandlingException
{
    public RestoreSkippedException( String message )
    {
        // Made without a cause.
        super( message, null );
    }
}
