package com.ixdaria.sharepoint;

/**
 * How SharePointService's proxy runs a call: how many times it is tried and the wait between two
 * tries when the service names none.
 */
public class ProxyConfig
{
    private final int maxAttempts;

    private final long retryDelayMs;

    /**
     * The delay is in milliseconds, and it is used only when the service's answer names no wait of
     * its own.
     */
    public ProxyConfig( int maxAttempts, long retryDelayMs )
    {
        this.maxAttempts  = maxAttempts;
        this.retryDelayMs = retryDelayMs;
    }

    public int getMaxAttempts()
    {
        return maxAttempts;
    }

    public long getRetryDelayMs()
    {
        return retryDelayMs;
    }
}
