package com.ixdaria.exchange;

import java.io.InputStream;

/**
 * The MIME content of one item and its length in bytes.
 */
public class DownloadResult
{
    private final InputStream stream;
    private final long length;

    /**
     * The length travels with the stream, so a reader knows the size before reading.
     */
    public DownloadResult(InputStream stream, long length)
    {
        this.stream = stream;
        this.length = length;
    }

    public InputStream getStream()
    {
        return stream;
    }

    public long getLength()
    {
        return length;
    }
}
