/*
 * Wraps an input stream and counts the bytes it has consumed, so a reader moving forward always
 * knows its offset.
 */
package com.ixdaria.sharepoint;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stored backup file read forward: the position reached, skipping ahead and reading.
 */
public class SeekableStream
{
    private final InputStream in;

    /**
     * Grows only by bytes actually skipped or read. A failed or end-of-stream read leaves it
     * unchanged.
     */
    private long position;

    public SeekableStream( InputStream in )
    {
        this.in = in;
    }

    public long position()
    {
        return position;
    }

    public long skip( long n ) throws IOException
    {
        long done = 0;
        while ( done < n )
        {
            long s = in.skip( n - done );
            // When skip makes no progress, one byte is read to tell a stall from the end of the
            // stream. At the end the loop stops early, so the result can be smaller than n.
            if ( s <= 0 )
            {
                if ( in.read() < 0 )
                    break;
                s = 1;
            }
            done += s;
        }
        position += done;
        return done;
    }

    public int read( byte[] b, int off, int len ) throws IOException
    {
        int n = in.read( b, off, len );
        if ( n > 0 )
            position += n;
        return n;
    }

    public void close() throws IOException
    {
        in.close();
    }
}
