/*
 * Drives a V2 download by walking the reader's chunk iterator in order and taking each chunk's
 * request from the V2 request list. Each request is then read through the inherited processChunk.
 * The loop ends when the iterator is exhausted or the task is cancelled. The iterator is closed in
 * finally whenever it is closeable, even if processing throws.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CloseableIterator;

import java.util.Iterator;

/**
 * V2 download task implementation.
 *
 */
public class V2DataDownloadTask extends AbstractDownloadTask
{
    public V2DataDownloadTask(String name, V2FileChunkReader reader, V2RequestList request)
    {
        super(name, reader, request);
    }

    @Override
    protected String getTaskName()
    {
        return "V2DataDownloadTask";
    }

    @Override
    protected void execute() throws CacheStateException, BackupException
    {
        Iterator i = reader.openIterator();
        try
        {
            // Process iterator
            while (i.hasNext() && !cancelled)
            {
                // Skip zero size chunk
                ChunkKey k = (ChunkKey) i.next();
                // A size of zero or less means there are no bytes to read, so no request is taken
                // or created for that chunk.
                if (k.getSize() <= 0)
                {
                    continue;
                }

                // Take chunk request without callback
                ChunkRequest request = ((V2RequestList) requestList).takeRequest(k);

                // Process chunk
                processChunk(request);
            }
        }
        finally
        {
            if (i instanceof CloseableIterator)
            {
                ((CloseableIterator) i).close();
            }
        }
    }
}
