package com.ixdaria.sharepoint;

import com.ixdaria.restore.ServiceDefaults;
import com.ixdaria.restore.WebServiceRequest;

/**
 * One SharePointService call that the proxy runs, and runs again under the web-service retry rules
 * of WebServiceRequest.
 */
abstract class AbstractCallable extends WebServiceRequest
{
    protected AbstractCallable()
    {
        super();
    }

    /**
     * With translateFaults false a fault the service answers is not mapped to a retry.
     */
    protected AbstractCallable( boolean translateFaults )
    {
        // Fault mapping as asked. The not-supported mode is the shared default.
        super( translateFaults, ServiceDefaults.notSupportedMode );
    }

    /**
     * Makes the API call once.
     */
    public abstract Object invoke() throws Exception;

    @Override
    public Object call() throws Exception
    {
        // Each call makes the API call exactly once.
        return invoke();
    }

    void setRetries( int attempts, long delayMs )
    {
        // Package-private, so only classes in this package set the number of attempts and the
        // delay between them in milliseconds.
        maxAttempts  = attempts;
        retryDelayMs = delayMs;
    }
}
