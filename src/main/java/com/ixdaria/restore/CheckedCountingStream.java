/*
 * Each write passes through CheckedOutputStream to update the shared checksum and then adds the
 * number of bytes written to the owning ChecksumTracker's count.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

class CheckedCountingStream extends CheckedOutputStream
{
    final ChecksumTracker owner;

    CheckedCountingStream(ChecksumTracker owner, OutputStream out, Checksum cksum)
    {
        super(out, cksum);

        this.owner = owner;
    }

    @Override
    public void write(int b) throws IOException
    {
        super.write(b);

        owner.count++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        super.write(b, off, len);

        // Adds len, the bytes actually written, not the array's length.
        owner.count += len;
    }
}
