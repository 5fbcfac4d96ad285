package com.ixdaria.access;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most the given number of entries; the least recently used goes first.
 */
public class BoundedCache extends LinkedHashMap<Object, Object> implements Cache
{
    private final int capacity;

    public BoundedCache(int capacity)
    {
        // Access order true moves an entry to the end on each get, so the eldest entry is the
        // least recently used.
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest)
    {
        // Checked after each insert, so the size never stays above capacity; a capacity of 0 or
        // less keeps nothing.
        return size() > capacity;
    }
}
