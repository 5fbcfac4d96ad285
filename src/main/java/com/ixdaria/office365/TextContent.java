package com.ixdaria.office365;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A string value; the terminating NUL of the stream's strings is left out of the text.
 */
public class TextContent extends PartContent
{
    private final Charset charset;

    TextContent(java.io.InputStream input, long length, Charset charset)
    {
        super(input, length);
        this.charset = charset;
    }

    public String getText() throws IOException
    {
        byte[] data = input.readNBytes((int) remaining);
        // readNBytes returns fewer bytes only at end of stream, so a short array means a truncated
        // value.
        if (data.length < remaining) throw new java.io.EOFException();
        remaining = 0;
        String text = new String(data, charset);
        // The text ends at the first NUL, so "ab\0" gives "ab". Without a NUL, the whole text is
        // kept.
        int nul = text.indexOf('\0');
        return nul < 0 ? text : text.substring(0, nul);
    }
}
