/*
 * Exposes a binary value of a mail stream as an InputStream limited to its length; it shares the
 * parser's stream and PartContent's remaining count, so reads and skip move one position.
 */
package com.ixdaria.office365;

import java.io.IOException;
import java.io.InputStream;

/**
 * A binary value read as a stream of its bytes; closing the stream skips what is left unread.
 */
public class StreamContent extends PartContent
{
    private final String charset;

    StreamContent(InputStream input, long length, String charset)
    {
        super(input, length);
        this.charset = charset;
    }

    public String getCharset()
    {
        return charset;
    }

    public InputStream getInputStream()
    {
        return new InputStream()
        {
            @Override
            public int read() throws IOException
            {
                // Ends once the value's bytes are used, so the next token is never read.
                if (remaining <= 0) return -1;
                int b = input.read();
                if (b < 0) throw new java.io.EOFException();
                remaining--;
                return b;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException
            {
                if (remaining <= 0) return -1;
                // Caps each read at what is left: with len 8192 and 100 remaining, it asks for at
                // most 100 bytes.
                int n = input.read(b, off, (int) Math.min(len, remaining));
                if (n < 0) throw new java.io.EOFException();
                remaining -= n;
                return n;
            }

            @Override
            public void close() throws IOException
            {
                // Closing leaves the parser stream at the next token.
                StreamContent.this.skip();
            }
        };
    }
}
