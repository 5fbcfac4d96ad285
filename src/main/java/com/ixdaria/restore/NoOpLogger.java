/*
 * Logger that discards every message and exception, used when no logger is supplied.
 */
package com.ixdaria.restore;

class NoOpLogger implements Logger
{
    @Override
    public void log(String source, String text)
    {
    }

    @Override
    public void logException(String source, String op, Throwable throwable, String message)
    {
    }
}
