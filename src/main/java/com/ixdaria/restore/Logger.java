package com.ixdaria.restore;

/**
 * Where the storage services write their log lines.
 */
public interface Logger
{
    void log(String source, String text);

    /**
     * op and message describe the failed operation alongside the throwable.
     */
    void logException(String source, String op, Throwable throwable, String message);
}
