package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The Exchange item asked for is no longer there (response code ErrorItemNotFound).
 */
public class ItemNotFoundException extends CloudException2
{
    public ItemNotFoundException(String sMsg, Throwable t)
    {
        // The server's failure stays as the cause.
        super(sMsg, t);
    }
}
