package com.ixdaria.afc.util;

/**
 * One action that RetryRunner runs and runs again while it fails with a retryable RetryException;
 * it counts the retries made.
 */
public abstract class RetryCallable
{
    private int retryCount = 0;

    public abstract Object call() throws RetryException;

    public int getRetryCount()
    {
        return retryCount;
    }

    /**
     * Package-private, so only classes of this package can count a retry.
     */
    void retried()
    {
        retryCount++;
    }
}
