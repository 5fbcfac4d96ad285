package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The login user may not act as (impersonate) the selected mailbox.
 */
public class ImpersonationDeniedException extends CloudException2
{
    public ImpersonationDeniedException(AccessInfo config, String sUser, String sAccount, Throwable t)
    {
        // t must not be null: its message is read into this one.
        super("User " + sUser + " may not impersonate " + sAccount + ": " + t.getMessage(), t);
    }
}
