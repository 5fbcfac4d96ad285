package com.ixdaria.support;

/**
 * The service adapter's dispatch thread cannot start.
 */
public class ServiceStartupException extends RuntimeException
{
    /**
     * Thrown only after the registration file has been removed again.
     */
    public ServiceStartupException(String message)
    {
        super(message);
    }
}
