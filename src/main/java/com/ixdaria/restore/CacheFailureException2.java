/*
 * Cache exception that pairs a category, code and severity with an underlying throwable. The
 * throwable is kept in its own field and returned by getError.
 */
package com.ixdaria.restore;

public class CacheFailureException2 extends CacheException
{
    private Throwable cause;
    
    protected CacheFailureException2(int category, long code, int severity, Throwable cause)
    {
        super(category, code, severity);
        this.cause = cause;
    }

    public Throwable getError()
    {
        return cause;
    }
}
