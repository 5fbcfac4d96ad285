/*
 * Access-ordered cache of string keys built on a ConcurrentHashMap. Every lookup and put stamps
 * the entry with the next value of a shared counter. When a put pushes the size above maxSize, one
 * thread at a time removes the entries whose stamps are older than the median stamp.
 */
package com.ixdaria.restore;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LruCache {

	private final AtomicLong clock;
	private final ConcurrentHashMap map;
	private final Lock lock;
	private final int maxSize;

	public LruCache(int size) {
		clock = new AtomicLong();
		lock = new ReentrantLock();
		maxSize = size;
		// Initial capacity is twice the limit, for example 200 for a size of 100.
		map = new ConcurrentHashMap(maxSize << 1);
	}

	public Object get(String key) {
		CacheEntry entry = lookup(key);
		return entry != null ? entry.value : null;
	}

	public void put(String key, Object object) {
		CacheEntry prior = lookup(key);
		if (prior != null) {
			touch(prior);
		}

		CacheEntry next = new CacheEntry(object);
		touch(next);

		// An existing key keeps its old value; putIfAbsent leaves it in place and only its stamp
		// is refreshed.
		CacheEntry existing = (CacheEntry) map.putIfAbsent(key, next);
		if (existing != null) {
			touch(existing);
		}

		evict();
	}

	private CacheEntry lookup(String key) {
		CacheEntry entry = (CacheEntry) map.get(key);
		if (entry == null) {
			return null;
		}
		touch(entry);

		return entry;
	}

	private void touch(CacheEntry entry) {
		// getAndIncrement gives each touch a distinct stamp, so entries never compare equal in the
		// sorted map.
		entry.lastAccess = clock.getAndIncrement();
	} //end of touch

	/**
	 * Threads that fail tryLock return without waiting, so the size can stay above maxSize until a
	 * later put.
	 */
	private void evict() {
		if (map.size() <= maxSize) {
			return;
		}

		// Only allow one thread to clean out the stale entries; drops the
		// older half of the entries by access time.
		if (lock.tryLock()) {
			try {
				if (map.size() <= 0) {
					return;
				}

				Map sorted = new TreeMap(new AccessOrderComparator(this));

				for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry entry = (Map.Entry) iter.next();
					sorted.put(entry.getValue(), entry.getKey());
				}

				if (sorted.size() <= 0) {
					return;
				}

				// Example: ten entries stamped 0 to 9 give index 5 and stamp 5, so the entries
				// stamped 0 to 4 are removed.
				CacheEntry cacheEntry =
						((CacheEntry[]) sorted.keySet().toArray(new CacheEntry[]{}))
						[sorted.size() / 2];
				long targetAccessTime = cacheEntry.lastAccess;

				Iterator iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (entry == null) {
						continue;
					}

					if (((CacheEntry) entry.getValue()).lastAccess < targetAccessTime) {
						iter.remove();
					}
				}
			} finally {
				lock.unlock();
			}
		} //end of if
	} //end of evict

	public void clear() {
		lock.lock();
		try {
			map.clear();
		} finally {
			lock.unlock();
		}
	}
}
//----------------------------------------------------------------------------
