/*
 * Orders cache entries by last access stamp, oldest first, so LruCache's eviction can sort its
 * entries and find the median access time.
 */
package com.ixdaria.restore;

import java.util.Comparator;

class AccessOrderComparator implements Comparator {
	final LruCache cache;

	AccessOrderComparator(LruCache mCache) {
		cache = mCache;
	}

	public int compareAccess(CacheEntry o1, CacheEntry o2) {
		return Long.compare(o1.lastAccess, o2.lastAccess); //Higher is newer
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareAccess(((CacheEntry) o1), (CacheEntry) o2);
	}
}
