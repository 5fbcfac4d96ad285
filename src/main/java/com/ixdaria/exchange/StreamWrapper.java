package com.ixdaria.exchange;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the stream an upload reads its MIME content from, until the upload releases it.
 */
public class StreamWrapper
{
    private InputStream in;

    public StreamWrapper(InputStream in)
    {
        this.in = in;
    }

    public InputStream getInputStream()
    {
        if (in == null) throw new IllegalStateException("The stream has been released.");
        return in;
    }

    public void release() throws IOException
    {
        // in is cleared before the close, so a second release does nothing. After release,
        // getInputStream throws IllegalStateException, even if the close failed.
        InputStream s = in;
        in = null;
        if (s != null) s.close();
    }
}
