package com.ixdaria.support;

/**
 * Another live adapter already serves this service name in the channel folder.
 */
public class ServiceAlreadyRegisteredException extends RuntimeException
{
    /**
     * Unchecked; the existing NAME.srv file is left in place, untouched.
     */
    public ServiceAlreadyRegisteredException(String message)
    {
        super(message);
    }
}
