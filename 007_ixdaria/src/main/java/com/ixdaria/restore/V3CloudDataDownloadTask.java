/*
 * Prepares a V3 cloud download in two phases. First it walks the reader's chunk iterator and
 * registers a request for every chunk with positive size through getOrCreateRequest, which places
 * unknown chunks in the pending queue. After the iterator is closed, the inherited V3 loop serves
 * ready requests first and then the pending ones.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CloseableIterator;

import java.util.Iterator;

public class V3CloudDataDownloadTask extends V3DataDownloadTask
{
    public V3CloudDataDownloadTask(String name, V3BaseSource source, V3DataRequestList request)
    {
        super(name, source, request);
    }

    @Override
    protected String getTaskName()
    {
        return "V3CloudDataDownloadTask";
    }

    @Override
    protected void execute() throws CacheStateException, CacheInitException, BackupException
    {
        Iterator i = reader.openIterator();
        try
        {
            // Process iterator
            while (i.hasNext() && !cancelled)
            {
                // Skip zero size chunk
                ChunkKey k = (ChunkKey) i.next();
                if (k.getSize() <= 0)
                {
                    continue;
                }

                // Process chunk
                ChunkRequest request = ((V3DataRequestList) requestList).getOrCreateRequest(k);
                // Null means the request list is closed. Throwing here makes run fail all
                // remaining requests.
                if (request == null)
                {
                    throw new CacheInitException("Fail to add pending request");
                }

                // Check request ref count
                request.getRefCount();
            }
        }
        finally
        {
            if (i instanceof CloseableIterator)
            {
                ((CloseableIterator) i).close();
            }
        }

        // Process ready and pending request in the queue
        super.execute();
    }
}
