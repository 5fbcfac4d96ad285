/*
 * Counts bytes as they pass to the wrapped stream and reports each successful write to the
 * tracker, one call per write.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.io.ProgressTracker;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports each write's byte count to a tracker.
 */
public class ProgressOutputStream extends FilterOutputStream
{
    private final ProgressTracker tracker;

    public ProgressOutputStream(OutputStream out, ProgressTracker tracker)
    {
        super(out);
        this.tracker = tracker;
    }

    @Override
    public void write(int b) throws IOException
    {
        out.write(b);
        tracker.bytesTransferred(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        // Overriding this passes the whole block on at once, where FilterOutputStream would write
        // it byte by byte. A write of 500 bytes reports 500 once, and only after it succeeds.
        out.write(b, off, len);
        tracker.bytesTransferred(len);
    }
}
