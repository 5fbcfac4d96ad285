package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * A destination manager could not be set up (its service failed while logging in).
 */
public class CloudInitException extends CloudException2
{
    /**
     * The message names the host; cause is the error sign-in failed with.
     */
    public CloudInitException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
