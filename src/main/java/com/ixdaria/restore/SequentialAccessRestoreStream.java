/*
 * Restore stream that walks, in order, the chunk iterator opened at construction, handing out one
 * RestoreFileChunkInfo per findRange call. close runs the base close first. Then, even if that
 * throws, it closes the iterator when it is a CloseableIterator and drops it, so later findRange
 * calls return null.
 */
package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.io.IOException;
import java.util.Iterator;

public class SequentialAccessRestoreStream extends RestoreStream
{
    private Iterator iterator;

    public SequentialAccessRestoreStream(RestoreCacheManager manager,
                                         RestoreOption option,
                                         FileEntry entry,
                                         boolean checksumVerifyEnabled,
                                         boolean zeroFillEnabled) throws RestoreConfigException, IOException, DatabaseException
    {
        super(manager, option, entry, checksumVerifyEnabled, zeroFillEnabled);
        
        iterator = openChunkIterator();
    }

    @Override
    public void close()
    {
        try
        {
            super.close();
        }
        finally
        {
            if(iterator != null)
            {
                if(iterator instanceof CloseableIterator)
                {
                    ((CloseableIterator)iterator).close();
                }
                iterator = null;
            }
        }
    }
    
    @Override
    protected String getStreamName()
    {
        return "SequentialAccessRestoreStream";
    }

    /**
     * The offset is ignored: each call takes the next BlockInfo, so callers must ask for ranges in
     * stored order.
     */
    @Override
    protected RestoreFileChunkInfo findRange(long offset)
    {
        if(iterator != null)
        {
            // The loop body returns at once, so this runs at most one time; null means the
            // iterator is exhausted or closed.
            while(iterator.hasNext())
            {
                BlockInfo chunkInfo = (BlockInfo)iterator.next();
                return new RestoreFileChunkInfo(chunkInfo);
            }
        }
        return null;
    }
}
