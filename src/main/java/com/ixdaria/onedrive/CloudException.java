package com.ixdaria.onedrive;

/**
 * A failed operation on the OneDrive destination.
 */
public class CloudException extends Exception
{
    public CloudException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as cause, as ApiExecutor does after throttling.
     */
    public CloudException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
