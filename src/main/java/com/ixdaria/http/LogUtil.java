package com.ixdaria.http;

/**
 * Prefix for the debug lines written to standard output.
 */
public class LogUtil
{
    public static String getLogPrefix()
    {
        // Each debug line starts with the shared timestamp and nothing else.
        return com.ixdaria.afc.util.LogUtil.getTimestamp();
    }
}
