package com.ixdaria.cbs;

/**
 * A failure while migrating a user's backup data; the message is a resource key
 * (MigrateDataException.*) the caller resolves into display text.
 */
public class MigrateDataException extends Exception
{
    /**
     * sMessage is a resource key and must be resolved before it is shown.
     */
    public MigrateDataException(String sMessage)
    {
        super(sMessage);
    }

    /**
     * The cause is kept for its stack trace, and the message stays the key.
     */
    public MigrateDataException(String sMessage, Throwable oCause)
    {
        super(sMessage, oCause);
    }
}
