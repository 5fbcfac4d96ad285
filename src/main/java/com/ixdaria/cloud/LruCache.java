/*
 * Wraps an access-ordered LinkedHashMap, so get and put move an entry to the end and the first
 * entry of the iteration is the least recently used. Every method except getMaxSize holds the
 * cache's lock.
 */
package com.ixdaria.cloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Cache that evicts the least recently used entry once it holds more than its maximum size.
 */
class LruCache implements Cache
{
	private final int maxSize;
	private final LinkedHashMap map;

	LruCache(int maxSize)
	{
		this.maxSize = maxSize;
		this.map = new LinkedHashMap(16, 0.75f, true);
	}

	public synchronized Object get(Object key)
	{
		return map.get(key);
	}

	public synchronized CacheEntry put(Object key, Object value)
	{
		map.put(key, value);
		// Putting an existing key does not grow the map, so nothing is evicted. A new key past
		// maxSize evicts only the eldest entry, which is returned so the caller can handle it.
		if (map.size() <= maxSize)
		{
			return null;
		}
		Iterator iter = map.entrySet().iterator();
		Map.Entry eldest = (Map.Entry) iter.next();
		iter.remove();
		return new CacheEntry(eldest.getKey(), eldest.getValue());
	}

	public synchronized Object remove(Object key)
	{
		return map.remove(key);
	}

	public synchronized void clear()
	{
		map.clear();
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public synchronized Collection<CacheEntry> entries()
	{
		// The entries are copied into a new list, ordered from least to most recently used, so
		// callers can iterate without holding the lock.
		ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			list.add(new CacheEntry(entry.getKey(), entry.getValue()));
		}
		return list;
	}
}
