package com.ixdaria.exchange;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content of an upload: what the writer puts into the pipe, read by the request that sends it.
 */
public class RpsStreamWriter implements AutoCloseable
{
    private final InputStream in;

    public RpsStreamWriter(InputStream in)
    {
        this.in = in;
    }

    public InputStream getInputStream()
    {
        return in;
    }

    @Override
    public void close() throws IOException
    {
        // This closes the stream the upload reads. RpsService.upload leaves that close to the
        // sink's owner.
        in.close();
    }
}
