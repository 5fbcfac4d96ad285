package com.ixdaria.afc.util;

/**
 * A RetryCallable still failed after its last retry (or after the time allowed); the cause is
 * the last failure.
 */
public class RetryExhaustedException extends UtilException
{
    /**
     * t is the last failure's cause, or the exception itself when it has no cause.
     */
    public RetryExhaustedException(String sMsg, Throwable t)
    {
        super(sMsg, t);
    }
}
