package com.ixdaria.backup;

import java.util.LinkedHashMap;

/**
 * A bounded map kept in access order: once isFull, put drops the least recently used entry.
 */
public abstract class Cache
{
	protected final LinkedHashMap entries;

	protected Cache(int capacity)
	{
		// The flag true orders the map by access, least recently used first, so the first key is
		// the one dropped.
		entries = new LinkedHashMap(16, 0.75f, true);
	}

	public abstract boolean isFull();

	public synchronized Object get(Object key)
	{
		return entries.get(key);
	}

	public synchronized void put(Object key, Object value)
	{
		// Replacing a key already present never evicts. A get counts as a use and moves its key
		// last.
		if (!entries.containsKey(key) && isFull())
		{
			entries.remove(entries.keySet().iterator().next());
		}
		entries.put(key, value);
	}

	public synchronized void clear()
	{
		entries.clear();
	}
}
