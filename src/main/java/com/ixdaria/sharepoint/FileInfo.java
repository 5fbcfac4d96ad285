package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chunks of a backed-up file, read in order of their place in the file.
 */
public class FileInfo
{
    /**
     * The chunks can be walked only once. next and nextChunk both advance the same iterator and
     * throw NoSuchElementException past the end.
     */
    private final Iterator<RestoreChunk> chunks;

    public FileInfo()
    {
        this( new ArrayList<RestoreChunk>() );
    }

    public FileInfo( List<RestoreChunk> chunks )
    {
        this.chunks = chunks.iterator();
    }

    public boolean hasNext()
    {
        return chunks.hasNext();
    }

    public RestoreChunk next()
    {
        return chunks.next();
    }

    public RestoreChunk nextChunk()
    {
        return chunks.next();
    }

    /**
     * Nothing is held here that needs releasing.
     */
    public void close()
    {
    }
}
