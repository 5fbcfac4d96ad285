package com.ixdaria.sharepoint;

import java.util.Iterator;
import java.util.List;

/**
 * The chunk requests of one backup file, in the order of their place in it.
 */
public class ChunkReader
{
    /**
     * The iterator is taken once, so the requests can be read in only one pass.
     */
    private final Iterator<FileInfoRequest> requests;

    public ChunkReader( List<FileInfoRequest> requests )
    {
        this.requests = requests.iterator();
    }

    public boolean hasNext()
    {
        return requests.hasNext();
    }

    public FileInfoRequest nextRequest()
    {
        return requests.next();
    }

    /**
     * Nothing to release.
     */
    public void close()
    {
    }
}
