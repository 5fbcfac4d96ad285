package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * A path that does not start with a mailbox address (owner@domain).
 */
public class InvalidMailboxPathException extends CloudException2
{
    public InvalidMailboxPathException(String path)
    {
        // The path goes into the message as given; null shows as "null".
        super("Invalid mailbox path: " + path);
    }
}
