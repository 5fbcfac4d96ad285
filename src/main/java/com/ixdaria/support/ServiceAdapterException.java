package com.ixdaria.support;

/**
 * The service adapter cannot set up its channel folder.
 */
public class ServiceAdapterException extends RuntimeException
{
    /**
     * Unchecked; thrown by XmlServiceAdapter.start when the folder or registration file fails.
     */
    public ServiceAdapterException(String message)
    {
        super(message);
    }
}
