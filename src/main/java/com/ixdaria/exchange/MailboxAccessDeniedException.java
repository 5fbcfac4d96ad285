package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The login user may not list the mailboxes of the organisation.
 */
public class MailboxAccessDeniedException extends CloudException2
{
    public MailboxAccessDeniedException(String sMsg, Throwable t)
    {
        // The server's failure stays as the cause.
        super(sMsg, t);
    }
}
