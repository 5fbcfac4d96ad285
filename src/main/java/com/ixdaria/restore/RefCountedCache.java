/*
 * Keeps open cache entries keyed by path and size, each with a reference count. acquire opens an
 * entry on a miss and increments its count, and release decrements it. When a miss finds the map
 * at or above maxSize, every entry with no references that is idle is closed and removed before
 * the new entry is added. Every public method locks the map.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RefCountedCache
{
    /**
     * Insertion-ordered map that also serves as the lock for every operation.
     */
    private final Map entries = new LinkedHashMap();

    private int maxSize;

    public RefCountedCache(int maxSize)
    {
        this.maxSize = maxSize;
    }

    /**
     * Closes every entry whatever its reference count and empties the map; a close failure is
     * printed and the rest are still closed.
     */
    public void closeAll()
    {
        synchronized (entries)
        {
            Iterator j = entries.values().iterator();
            CacheEntry entry;
            while (j.hasNext())
            {
                entry = (CacheEntry) j.next();
                try
                {
                    entry.close();
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }
            entries.clear();
        }
    }

    protected abstract CacheEntry openEntry( String filePath, long fileSize, CacheContext cacheContext ) throws IOException;

    public CacheEntry acquire(String file, long fileSize, CacheContext resultHolder)
                    throws IOException
    {
        synchronized (entries)
        {
            String key = buildKey(file, fileSize);
            CacheEntry entry = (CacheEntry) entries.get(key);
            if (entry == null)
            {
                // Opened under the lock; a null result is returned as is, and nothing is stored or
                // counted.
                entry = openEntry(file, fileSize, resultHolder);
                if (entry == null)
                {
                    return null;
                }

                // when full, close and drop every unreferenced idle entry
                if (entries.size() >= maxSize)
                {
                    Iterator i = entries.entrySet().iterator();
                    while (i.hasNext())
                    {
                        Map.Entry pair = (Map.Entry) i.next();
                        CacheEntry cce = (CacheEntry) pair.getValue();
                        if (cce.refCount <= 0)
                        {
                            if (cce.isIdle())
                            {
                                try
                                {
                                    cce.close();
                                }
                                catch (Throwable t)
                                {
                                    t.printStackTrace();
                                }
                                i.remove();
                            }
                        }
                    }
                }
                entries.put(key, entry);
            }
            // Each successful acquire must be paired with a release, or the entry can never be
            // dropped when the map is full.
            entry.refCount++;
            return entry;
        }
    }

    public void release(CacheEntry entry)
    {
        synchronized (entries)
        {
            // The count never goes below zero, so an extra release is ignored.
            if (entry.refCount > 0)
                entry.refCount--;
        }
    }

    public void evict(String filePath, long fileSize)
            throws IOException
    {
        synchronized (entries)
        {
            // Removes and closes the entry whatever its reference count.
            CacheEntry entry = (CacheEntry) entries.remove( buildKey( filePath, fileSize ) );
            if (entry != null)
            {
                entry.close();
            }
        }
    }

    public void evictPrefix(String prefix)
            throws IOException
    {
        synchronized (entries)
        {
            Iterator i = entries.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry) i.next();
                String key = (String) entry.getKey();
                // The separator is appended so that prefix /a matches key /a/x_10 but not
                // /ab/x_10.
                if (key.startsWith(prefix + File.separator))
                {
                    CacheEntry cacheEntry = (CacheEntry) entry.getValue();
                    if (cacheEntry != null)
                    {
                        cacheEntry.close();
                    }
                    i.remove();
                }
            }
        }
    }

    private String buildKey( String filePath, long fileSize )
    {
        // A size of -1 gives the bare path as key; otherwise, for example, /d/f with size 10 gives
        // /d/f_10.
        if (-1 != fileSize)
            return filePath + "_" + fileSize;
        else
            return filePath;
    }
}
