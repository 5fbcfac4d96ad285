package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most the given number of values in the order they were last used: putting one more
 * drops the least recently used and gives it back, so the caller can close it.
 */
public class BoundedLruCache
{
	private final int maxSize;
	/**
	 * With access order on, a get moves its entry to the end, so the iterator's first entry is the
	 * least recently used.
	 */
	private final LinkedHashMap map = new LinkedHashMap(16, 0.75f, true);

	public BoundedLruCache(int maxSize)
	{
		this.maxSize = maxSize;
	}

	public synchronized Object get(Object key)
	{
		CacheEntry e = (CacheEntry) map.get(key);
		return e == null ? null : e.value;
	}

	/**
	 * Keeps the value under the key; the entry dropped to make room (null: none).
	 */
	public synchronized CacheEntry put(Object key, Object value)
	{
		// Putting an existing key replaces its entry; the replaced value is not handed back.
		map.put(key, new CacheEntry(value));
		// Each put adds at most one entry, so dropping one is enough. For example, with size 2,
		// putting a and b, getting a and then putting c drops b. With size 0, the value just put
		// is dropped at once.
		if (map.size() <= maxSize)
			return null;
		Iterator i = map.entrySet().iterator();
		CacheEntry eldest = (CacheEntry) ((Map.Entry) i.next()).getValue();
		i.remove();
		return eldest;
	}

	public synchronized Object remove(Object key)
	{
		CacheEntry e = (CacheEntry) map.remove(key);
		return e == null ? null : e.value;
	}

	public synchronized Collection entries()
	{
		// The copy lets callers walk the values outside the lock, in least-recently-used order.
		return new ArrayList(map.values());
	}
}
