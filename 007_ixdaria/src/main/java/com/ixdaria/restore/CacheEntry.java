package com.ixdaria.restore;

/**
 * An id and name pair stored in the name cache.
 */
public class CacheEntry implements CachedInfoType
{
	private long id;
	String name;

	/**
	 * No-arg constructor, presumably so the temporary table can build instances itself.
	 */
	public CacheEntry()
	{
	}

	public CacheEntry(long id)
	{
		this.id = id;
	}

	public CacheEntry(long key, String value)
	{
		this.id = key;
		this.name = value;
	}

	public int compareById(CacheEntry entry)
	{
		return Long.compare(id, entry.id);
	}

	@Override
	public int compareTo(Object o)
	{
		return compareById((CacheEntry)o);
	}
}
