package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The server refused the destination's credentials.
 */
public class AuthException extends CloudException2
{
    public AuthException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
