/*
 * Bounded, reference-counted cache of open handles, keyed by a name and an optional chunk id.
 * acquire returns the existing entry or creates one through createEntry, and counts the caller as
 * a user. release lowers that count so the entry can be evicted again. Every method holds the
 * map's lock, and entries are closed when they are evicted, removed or cleared.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileHandleCache
{
    /**
     * Insertion-ordered map from cacheKey strings to entries; it also serves as the lock for every
     * method.
     */
    private final Map entries = new LinkedHashMap();
    /**
     * Reaching this size triggers eviction of unused entries. Entries in use are kept even if that
     * leaves the map at or above the limit.
     */
    private int maxSize;

    public FileHandleCache(int maxSize)
    {
        this.maxSize = maxSize;
    }

    public void closeAll()
    {
        synchronized (entries)
        {
            Iterator i = entries.values().iterator();
            while (i.hasNext())
            {
                CacheEntry entry = (CacheEntry) i.next();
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

    protected abstract CacheEntry createEntry(String key, long cid, CacheParam param)
            throws IOException;

    /**
     * Returns null, without changing the map, when createEntry yields null.
     */
    public CacheEntry acquire(String key, long cid, CacheParam param)
            throws IOException
    {
        synchronized (entries)
        {
            String cacheKey = cacheKey(key, cid);
            CacheEntry entry = (CacheEntry) entries.get(cacheKey);
            if (entry == null)
            {
                entry = createEntry(key, cid, param);
                if (entry == null)
                    return null;

                // Eviction sweeps the whole map and closes every entry that has no users and
                // allows eviction, not only the oldest one. Example: with maxSize 2, one entry in
                // use and one idle, only the idle entry is removed, so adding the new entry leaves
                // two.
                if (entries.size() >= maxSize)
                {
                    Iterator iter = entries.entrySet().iterator();
                    while (iter.hasNext())
                    {
                        CacheEntry e = (CacheEntry) ((Map.Entry) iter.next()).getValue();
                        if (e.refCount <= 0 && e.isEvictable())
                        {
                            try
                            {
                                e.close();
                            }
                            catch (Throwable t)
                            {
                                t.printStackTrace();
                            }
                            // The entry is removed even if close failed, so it is not handed out
                            // again.
                            iter.remove();
                        }
                    }
                }
                entries.put(cacheKey, entry);
            }
            // The caller now holds a reference and must pair it with release.
            entry.refCount ++;
            return entry;
        }
    }

    /**
     * The count never drops below zero, so releasing an entry already at zero has no effect.
     */
    public void release(CacheEntry entry)
    {
        synchronized (entries)
        {
            if (entry.refCount > 0)
                entry.refCount --;
        }
    }

    /**
     * Closes and drops the entry for this name and chunk id, if there is one, regardless of its
     * reference count.
     */
    public void remove(String key, long cid)
        throws IOException
    {
        synchronized (entries)
        {
            CacheEntry handle = (CacheEntry) entries.remove(cacheKey(key, cid));
            if (handle != null)
                handle.close();
        }
    }

    /**
     * Closes and drops every entry whose key starts with the prefix plus the path separator; for
     * example, prefix "/data/a" matches "/data/a/x_3" but not "/data/ab".
     */
    public void removeAll(String prefix)
        throws IOException
    {
        synchronized (entries)
        {
            Iterator iter = entries.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (key.startsWith(prefix + File.separator))
                {
                    CacheEntry e = (CacheEntry) entry.getValue();
                    if (e != null)
                        e.close();
                    iter.remove();
                }
            }
        }
    }

    /**
     * A chunk id of -1 leaves the base name as the key; any other id is appended after an
     * underscore, so "f.bin" and 3 give "f.bin_3".
     */
    private String cacheKey(String base, long cid)
    {
        String cacheKey;
        if (-1 != cid)
            cacheKey = base + "_" + cid;
        else
            cacheKey = base;
        return cacheKey;
    }
}
