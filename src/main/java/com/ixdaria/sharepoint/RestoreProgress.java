package com.ixdaria.sharepoint;

import java.io.IOException;

/**
 * The session a restore reads stored chunks with (its encrypting key), and whether a failed read
 * is tried again: a failed transfer (IOException) is, up to the number of retries.
 */
public class RestoreProgress
{
    private UploadSession session;

    private int retries;

    public RestoreProgress( UploadSession session, int retries )
    {
        this.session = session;
        this.retries = retries;
    }

    public synchronized UploadSession getSession()
    {
        return session;
    }

    /**
     * The key to try the read again under; null when the failure is not tried again.
     */
    public synchronized String getRetryKey( Throwable t, String previous )
    {
        // The key is the exception's class name; the previous key is not looked at.
        return retries > 0 && t instanceof IOException ? t.getClass().getName() : null;
    }

    public synchronized UploadSession retry( String retryKey, UploadSession failed )
    {
        // Each retry uses one up; at 0 getRetryKey stops retries. The same session comes back
        // whatever failed.
        retries--;
        return session;
    }
}
