package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The mailbox server has no public folder root (response code ErrorItemNotFound).
 */
public class PublicFolderNotFoundException extends CloudException2
{
    /**
     * t is kept as the cause, so the server's error stays in the trace.
     */
    public PublicFolderNotFoundException(String sMsg, Throwable t)
    {
        super(sMsg, t);
    }
}
