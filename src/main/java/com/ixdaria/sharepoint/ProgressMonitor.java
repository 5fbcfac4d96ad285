package com.ixdaria.sharepoint;

/**
 * A log that also counts the bytes read for a restore.
 */
public abstract class ProgressMonitor extends RestoreLogger
{
    private long bytesRead;

    /**
     * Synchronized so that concurrent adds to the long total and reads of it are neither lost nor
     * torn.
     */
    public synchronized void update( int bytes )
    {
        bytesRead += bytes;
    }

    public synchronized long getBytesRead()
    {
        return bytesRead;
    }
}
