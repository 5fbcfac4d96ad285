package com.ixdaria.afc.net.ms;

import java.io.InterruptedIOException;

/**
 * Holds the bytes sent and received through it to a rate (bytes per second; 0: no limit): each
 * transfer waits until the bytes so far are within the rate since the first one.
 */
public class FlowControl
{
    private final long bytesPerSecond;

    private long start = -1;

    private long bytes;

    public FlowControl(long bytesPerSecond)
    {
        this.bytesPerSecond = bytesPerSecond;
    }

    public synchronized void transfer(long count) throws InterruptedIOException
    {
        if (bytesPerSecond <= 0)
        {
            return;
        }
        if (start < 0)
        {
            // The clock starts at the first transfer, not at construction.
            start = System.currentTimeMillis();
        }
        bytes += count;
        // Example: 1,000,000 bytes at 500,000 per second are due 2000 ms after start, and the call
        // sleeps for whatever remains of that.
        long wait = start + bytes * 1000 / bytesPerSecond - System.currentTimeMillis();
        try
        {
            if (wait > 0)
            {
                Thread.sleep(wait);
            }
        }
        catch (InterruptedException e)
        {
            throw new InterruptedIOException("[FlowControl.transfer] Interrupted");
        }
    }
}
