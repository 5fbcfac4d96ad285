/*
 * Wraps a stream and closes it the first time a read reports end of data; after that each read
 * returns -1 without touching the closed stream.
 */
package com.ixdaria.sharepoint;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Closes the stream it reads as soon as its data end.
 */
public class AutoCloseInputStream extends FilterInputStream
{
    private boolean closed;

    public AutoCloseInputStream( InputStream in )
    {
        super( in );
    }

    public int read() throws IOException
    {
        int b = closed ? -1 : super.read();
        if ( b < 0 )
            close();
        return b;
    }

    public int read( byte[] b, int off, int len ) throws IOException
    {
        int n = closed ? -1 : super.read( b, off, len );
        if ( n < 0 )
            close();
        return n;
    }

    public void close() throws IOException
    {
        // The flag stops a second close of the wrapped stream when end of data and a caller's
        // close both happen.
        if ( !closed )
        {
            closed = true;
            super.close();
        }
    }
}
