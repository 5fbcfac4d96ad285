package com.ixdaria.cloud;

/**
 * A VM host could not be reached or could not do what was asked.
 */
public class VMHostException extends Exception
{
    /**
     * Base of the config, not-installed and verify exceptions of a VM host.
     */
    public VMHostException(String message)
    {
        super(message);
    }
}
