/*
 * Holds a cached value with its last-access time; entries are equal when their values are equal.
 */
package com.ixdaria.restore;

class CacheEntry {
	Object value;
	/**
	 * Volatile, so other threads see the latest time; starts at zero.
	 */
	volatile long lastAccess;

	CacheEntry(Object mValue) {
		lastAccess = 0;
		value = mValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CacheEntry)) {
			return false;
		}
		CacheEntry other = (CacheEntry) obj;
		return value.equals(other.value);
	}

	public Object getValue() {
		return value;
	}
}
