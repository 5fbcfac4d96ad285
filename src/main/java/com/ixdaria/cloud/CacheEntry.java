package com.ixdaria.cloud;

/**
 * A key and its value in a Cache.
 */
public class CacheEntry
{
	private final Object key;
	private final Object value;

	/**
	 * Package-private: only code of this package makes entries; anyone may read them.
	 */
	CacheEntry(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	public Object getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}
}
