package com.ixdaria.restore;

import java.io.IOException;

/**
 * A failure worth trying again, after the suggested wait (milliseconds; 0 for none).
 */
public class RetryableException extends IOException
{
    /**
     * Zero or less means no wait was given. RetryableTask then waits retryDelayMs, except for
     * RetryAfterException, which it retries at once.
     */
    private final long timeToWaitMs;

    public RetryableException(String msg, Throwable cause, long timeToWaitMs)
    {
        super(msg, cause);
        this.timeToWaitMs = timeToWaitMs;
    }

    /** A failure to retry at once. */
    public RetryableException(String msg, Throwable cause)
    {
        this(msg, cause, 0);
    }

    public long getTimeToWait()
    {
        return timeToWaitMs;
    }
}
