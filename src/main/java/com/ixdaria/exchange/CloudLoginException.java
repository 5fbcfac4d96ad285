package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * A destination refused the login, or the folder the manager works in could not be found or made.
 */
public class CloudLoginException extends CloudException2
{
    /**
     * Carries no cause; msg alone tells what was refused or missing.
     */
    public CloudLoginException(String msg)
    {
        super(msg);
    }
}
