package com.ixdaria.cloud;

import java.util.Collection;

/**
 * A bounded map. put() returns the entry it evicted to make room, or null.
 */
interface Cache
{
	Object get(Object key);

	CacheEntry put(Object key, Object value);

	Object remove(Object key);

	void clear();

	/**
	 * The bound past which put evicts an entry.
	 */
	int getMaxSize();

	Collection<CacheEntry> entries();
}
