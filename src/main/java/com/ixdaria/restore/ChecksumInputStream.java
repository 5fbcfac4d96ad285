/*
 * Counts the bytes each read returns and, once setChecksum is called, routes reads through a
 * CheckedInputStream so the checksum sees them. The single-byte and whole-array reads both go
 * through read(byte[],int,int), so the count and the checksum cover every read path.
 */
package com.ixdaria.restore;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public class ChecksumInputStream extends FilterInputStream
{
    private long count = 0L;
    private CheckedInputStream checkedStream = null;

    public ChecksumInputStream(InputStream inputStream)
    {
        super(inputStream);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException
    {
        int bytes = (checkedStream == null) ? super.read(b, off, len) : checkedStream.read(b, off, len);
        if (bytes != -1)
        {
            count += bytes;
        }

        return bytes;
    }

    @Override
    public int read(byte b[]) throws IOException
    {
        return read(b, 0, b.length);
    }

    @Override
    public int read() throws IOException
    {
        byte b[] = new byte[1];
        if (read(b, 0, 1) == -1)
        {
            return -1;
        }

        return b[0] & 0xFF;
    }

    public long getCount()
    {
        return count;
    }

    public void setChecksum(Checksum checksum)
    {
        // Wraps the underlying stream directly, so bytes read before this call are not in the
        // checksum, and a later call starts over with the new checksum.
        checkedStream = new CheckedInputStream(in, checksum);
    }

    public InputStream getInner()
    {
        return in;
    }
}
