package com.ixdaria.restore;

/**
 * A storage server answered with an error, or could not be reached.
 */
public class CloudRemoteException extends CloudException2
{
    public CloudRemoteException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps expt as the cause, so the underlying error stays in stack traces.
     */
    public CloudRemoteException(String msg, Throwable expt)
    {
        super(msg, expt);
    }
}
