package com.ixdaria.exchange;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream a manager reads from or hands out, with the manager's path locks it was opened
 * under and its length when known (-1 if not).
 */
public class ObsInputStream extends FilterInputStream
{
    private final PathLocks locks;
    /**
     * -1 means the length is unknown.
     */
    private final long length;

    /** @throws FileNotFoundException when there is no content to read (in is null) */
    public ObsInputStream(InputStream in, PathLocks locks, long length) throws FileNotFoundException
    {
        // The check sits inside the super call because no statement may come before super().
        super(requireContent(in));
        this.locks = locks;
        this.length = length;
    }

    public ObsInputStream(InputStream in, PathLocks locks)
    {
        super(in);
        this.locks = locks;
        // No length given, so it is unknown (-1).
        this.length = -1L;
    }

    private static InputStream requireContent(InputStream in) throws FileNotFoundException
    {
        if (in == null)
        {
            throw new FileNotFoundException("No content");
        }
        return in;
    }

    public long getLength()
    {
        return length;
    }
}
