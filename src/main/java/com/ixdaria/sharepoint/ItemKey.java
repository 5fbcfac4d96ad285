package com.ixdaria.sharepoint;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;

/**
 * The buffered content of one upload, as the API receives it; closing it releases the buffer
 * (and the temp file of a CachedInputStream).
 */
public class ItemKey implements Closeable
{
    private final ByteArrayInputStream stream;

    public ItemKey( ByteArrayInputStream stream )
    {
        this.stream = stream;
    }

    public ByteArrayInputStream getStream()
    {
        return stream;
    }

    @Override
    public void close() throws IOException
    {
        // Closing a ByteArrayInputStream has no effect per the JDK, so the stream can still be
        // read afterwards.
        stream.close();
    }
}
