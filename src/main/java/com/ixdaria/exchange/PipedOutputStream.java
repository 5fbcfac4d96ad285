/*
 * Passes the bytes written here to a reader on another thread through a JDK pipe with a 64 KiB
 * buffer between the two sides. The reading side marks the transfer finished either by closing
 * getInputStream() or by handing a failure to setError. Both of these wake a close that is
 * waiting, and a stored failure makes later writes and close throw it.
 */
package com.ixdaria.exchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;

/**
 * An output stream whose bytes a task reads (getInputStream) on another thread. When waitOnClose
 * is set, close waits until the reading side has finished and throws the failure it handed back.
 */
public class PipedOutputStream extends OutputStream implements StreamPipe
{
    private final java.io.PipedOutputStream out = new java.io.PipedOutputStream();
    private final PipedInputStream in;
    private final boolean waitOnClose;
    private IOException error;
    private boolean done;

    public PipedOutputStream(boolean waitOnClose)
    {
        this.waitOnClose = waitOnClose;
        try
        {
            // Passing out here connects the pipe, so no connect call is needed. The JDK throws
            // IOException only when a side is already connected, which these fresh streams are
            // not, so it is rethrown unchecked.
            this.in = new PipedInputStream(out, 64 * 1024)
            {
                @Override
                public void close() throws IOException
                {
                    super.close();
                    // Runs after the pipe is closed, so a close blocked on waitOnClose wakes once
                    // the reader has let go of its side.
                    finished();
                }
            };
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public InputStream getInputStream()
    {
        return in;
    }

    /**
     * Stores the reader's failure and also marks the transfer done, so a waiting close wakes and
     * rethrows it instead of waiting forever.
     */
    public synchronized void setError(IOException e)
    {
        this.error = e;
        finished();
    }

    private synchronized void finished()
    {
        done = true;
        notifyAll();
    }

    @Override
    public void write(int b) throws IOException
    {
        // Lets a write fail fast with the reader's failure rather than filling a pipe that nobody
        // drains any more.
        checkError();
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        checkError();
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException
    {
        out.flush();
    }

    @Override
    public void close() throws IOException
    {
        // The pipe is closed first so the reader sees end of stream. Without waitOnClose the
        // method returns at once, but it still throws a failure that was already set.
        out.close();
        if (waitOnClose)
        {
            synchronized (this)
            {
                while (!done)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // Restores the interrupt flag before turning the interruption into the
                        // IOException that close is allowed to throw.
                        Thread.currentThread().interrupt();
                        throw new IOException("Interrupted while waiting for the upload", e);
                    }
                }
            }
        }
        checkError();
    }

    private synchronized void checkError() throws IOException
    {
        if (error != null)
        {
            throw error;
        }
    }
}
