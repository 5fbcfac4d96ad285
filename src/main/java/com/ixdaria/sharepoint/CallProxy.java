package com.ixdaria.sharepoint;

import lombok.SneakyThrows;

/**
 * Runs a SharePointService call under the retry rules of its task, as often as the ProxyConfig
 * allows; the error of the last try reaches the caller unchanged.
 */
public class CallProxy
{
    private final ProxyConfig config;

    public CallProxy( ProxyConfig config )
    {
        this.config = config;
    }

    /**
     * The label names the service method the task repeats.
     */
    @SneakyThrows
    public Object execute( String label, AbstractCallable task )
    {
        // Set on every call, so the config wins over retries set on the task before.
        task.setRetries( config.getMaxAttempts(), config.getRetryDelayMs() );
        return task.runWithRetry();
    }
}
