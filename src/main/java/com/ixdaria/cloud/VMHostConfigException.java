package com.ixdaria.cloud;

/**
 * The settings of a VM host (its host name, port) are not valid.
 */
public class VMHostConfigException extends VMHostException
{
    /**
     * A VMHostException, so handlers of that also catch this.
     */
    public VMHostConfigException(String message)
    {
        super(message);
    }
}
