package com.ixdaria.sharepoint;

/**
 * An error on one restored element that its error handling gives up on.
 */
public class ErrorHandlingException extends Exception
{
    /**
     * The original error is the cause, so its details can be logged.
     */
    public ErrorHandlingException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
