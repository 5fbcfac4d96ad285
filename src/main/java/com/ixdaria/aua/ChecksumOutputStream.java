/*
 * Wraps an output stream so written bytes update a checksum through CheckedOutputStream and also
 * add to the owning tracker's byteCount.
 */
package com.ixdaria.aua;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

class ChecksumOutputStream extends CheckedOutputStream {
    final ChecksumTracker owner;

    ChecksumOutputStream(ChecksumTracker tracker, OutputStream out, Checksum cksum) {
        super(out, cksum);
        owner = tracker;
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        owner.byteCount ++;
    }

    @Override
    public void write(byte[] buff, int off, int len) throws IOException {
        super.write(buff, off, len);
        // len is added only after the super call returns, so a write that throws adds nothing to
        // the count.
        owner.byteCount += len;
    }
}
