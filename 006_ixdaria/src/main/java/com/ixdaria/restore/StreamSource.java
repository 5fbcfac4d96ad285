package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamSource
{
    protected String label;

    protected StreamSource(String label)
    {
        this.label = label;
    }

    protected abstract InputStream openStream(long start) throws StreamOpenException, StreamUnavailableException;

    /**
     * Seeks by reading and discarding bytes from position 0, so the cost grows with the offset.
     * The stream is closed before any IOException is rethrown; on success the caller owns it.
     */
    protected InputStream openAt(long offset) throws StreamOpenException, IOException
    {
        // Open stream from start to calculate the skip bytes to locate the offset position
        InputStream in = openStream(0);
        try
        {
            if (offset > 0)
            {
                long toSkip = offset;
                byte[] buffIgn = new byte[64 * 1024]; // 64KB buffer
                int count;
                // read may return fewer bytes than asked, so the loop repeats until the offset is
                // reached or read returns -1. Each read is capped at 64KB or the bytes still to
                // skip.
                while (toSkip > 0 && (count = in.read(buffIgn, 0, (int) Math.min(toSkip, buffIgn.length))) >= 0)
                {
                    toSkip -= count;
                }

                // Fewer bytes than the offset were available. The message reports how far the skip
                // actually got.
                if (toSkip > 0) // Seek not completed due to end of stream, probably because provided offset is out of
                // scope
                {
                    throw new IOException("Fail to seek stream to target offset " + offset + ", current pos=" + (offset - toSkip));
                }
            }

            return in;
        }
        catch (IOException e)
        {
            in.close();
            throw e;
        }
    }

    protected abstract boolean supportsSeek();

}
