package com.ixdaria.exchange;

/**
 * An operation on a mailbox failed (the Exchange service's errors are of this kind).
 */
public class MailboxOperationException extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public MailboxOperationException(String message)
    {
        super(message);
    }

    public MailboxOperationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
