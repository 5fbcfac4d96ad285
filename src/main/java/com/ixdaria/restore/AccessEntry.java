package com.ixdaria.restore;

/**
 * The access held on one key of an AccessControl: by one writer (which may take it again), or by
 * readers together.
 */
public class AccessEntry
{
    private final boolean logging;

    private Thread owner;

    private int count;

    private boolean writing;

    /** Another thread reads beside the owner: the owner may no longer write. */
    private boolean shared;

    private long startTime;

    public AccessEntry(boolean logging)
    {
        this.logging = logging;
    }

    /**
     * Takes the access if it is free, held by the calling thread, or held by readers and a reader
     * asks; false otherwise.
     */
    public synchronized boolean acquire(boolean canWrite)
    {
        Thread t = Thread.currentThread();
        if ((count > 0) && (owner != t || shared) && (canWrite || writing))
        {
            return false;
        }
        if (count == 0)
        {
            owner = t;
            startTime = System.currentTimeMillis();
        }
        else if (owner != t)
        {
            shared = true;
        }
        writing |= canWrite;
        count++;
        if (logging)
        {
            System.out.println("[AccessEntry.acquire] " + t.getName() + " holds " + count);
        }
        return true;
    }

    /**
     * Gives one hold back; true when the access is free.
     */
    public synchronized boolean release()
    {
        if (--count <= 0)
        {
            count = 0;
            writing = false;
            shared = false;
            owner = null;
            return true;
        }
        return false;
    }

    public Thread getOwner()
    {
        return owner;
    }

    public long getStartTime()
    {
        return startTime;
    }
}
