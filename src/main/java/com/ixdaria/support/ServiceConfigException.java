package com.ixdaria.support;

/**
 * The service settings file cannot be read or holds a bad value.
 */
public class ServiceConfigException extends Exception
{
    /**
     * Checked; a missing settings file is reported as FileNotFoundException instead.
     */
    public ServiceConfigException(String message)
    {
        super(message);
    }
}
