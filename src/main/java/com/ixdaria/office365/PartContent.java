package com.ixdaria.office365;

import java.io.IOException;
import java.io.InputStream;

/**
 * The value of a part, read from the stream only when it is asked for. skip passes over what is
 * left of it, so that the stream stands at the next token.
 */
public class PartContent
{
    protected final InputStream input;
    protected long remaining;

    PartContent(InputStream input, long length)
    {
        this.input = input;
        this.remaining = length;
    }

    public void skip() throws IOException
    {
        while (remaining > 0)
        {
            long n = input.skip(remaining);
            // InputStream.skip may skip nothing before the end. One read then either makes
            // progress or proves end of stream.
            if (n <= 0)
            {
                if (input.read() < 0) throw new java.io.EOFException();
                n = 1;
            }
            remaining -= n;
        }
    }
}
