/*
 * Processes requests from nextRequest until the task is cancelled, no request is left, or a
 * callback returns false.
 */
package com.ixdaria.restore;

/**
 * V3 download task implementation.
 *
 */
public abstract class V3DataDownloadTask extends AbstractDownloadTask
{
    public V3DataDownloadTask(String name, V3BaseSource source, V3DataRequestList request)
    {
        super(name, source, request);
    }

    @Override
    protected void execute() throws CacheStateException, CacheInitException, BackupException
    {
        while (!cancelled)
        {
            // Process chunk
            ChunkRequest request = ((V3DataRequestList) requestList).nextRequest();
            // False comes either from a null request, meaning both queues are empty, or from a
            // callback's verdict; either way the pass ends.
            if (!processChunk(request))
            {
                // Stop processing when no ready request
                break;
            }
        }
    }
}
