package com.ixdaria.exchange;

import java.util.HashSet;
import java.util.Set;

/**
 * The paths a manager deleted on its store and has not written again since.
 */
public class UploadTracker
{
    /**
     * Every access is synchronized. Unmarking a path that was never marked does nothing.
     */
    private final Set deleted = new HashSet();

    public synchronized void markDeleted(String sPath)
    {
        deleted.add(sPath);
    }

    public synchronized void unmarkDeleted(String sPath)
    {
        deleted.remove(sPath);
    }

    public synchronized boolean isDeleted(String sPath)
    {
        return deleted.contains(sPath);
    }
}
