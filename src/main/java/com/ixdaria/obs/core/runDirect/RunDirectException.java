package com.ixdaria.obs.core.runDirect;

/**
 * A run-direct (restore straight from the backup) request that cannot be served.
 */
public class RunDirectException extends Exception
{
    public RunDirectException(String message)
    {
        // Carries only the message, with no cause.
        super(message);
    }
}
