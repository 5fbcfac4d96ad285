package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The Exchange service refused the credentials.
 */
public class UnauthorizedException extends CloudException2
{
    public UnauthorizedException(String sMsg, Throwable t)
    {
        // t is passed on as the cause.
        super(sMsg, t);
    }
}
