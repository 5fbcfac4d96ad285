package com.ixdaria.support;

/**
 * No server answers under the service name asked for.
 */
public class ServiceUnavailableException extends Exception
{
    /**
     * Checked; also thrown when sending fails, times out or gets an unreadable reply.
     */
    public ServiceUnavailableException(String message)
    {
        super(message);
    }
}
