package com.ixdaria.restore;

/**
 * A data integrity check of a destination could not be completed.
 */
public class CheckFailedException extends RuntimeException
{
    public CheckFailedException(String message, Throwable cause)
    {
        // The exception is unchecked, so it passes through callers without throws clauses; the
        // cause is kept for the log.
        super(message, cause);
    }
}
