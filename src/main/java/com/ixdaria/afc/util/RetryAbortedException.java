package com.ixdaria.afc.util;

/**
 * A RetryCallable failed with an error that is not retried.
 */
public class RetryAbortedException extends UtilException
{
    /**
     * t is the failure that stopped the retries, or the interruption.
     */
    public RetryAbortedException(String sMsg, Throwable t)
    {
        super(sMsg, t);
    }
}
