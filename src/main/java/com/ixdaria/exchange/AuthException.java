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

    /** The identity service refused the credentials' user. */
    public AuthException(Credentials credentials)
    {
        // Only the user name goes into the message, never the password.
        super("Authentication failed for user " + credentials.getUsername());
    }
}
