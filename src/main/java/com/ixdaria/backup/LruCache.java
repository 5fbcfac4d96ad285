/*
 * Cache whose fullness is a fixed entry limit, 1024 by default, checked against the inherited
 * entries collection.
 */
package com.ixdaria.backup;

public class LruCache extends Cache
{
	private final int capacity;
	
	public LruCache()
	{
		this(1024);
	}
	
	public LruCache(int capacity)
	{
		super(capacity);
		this.capacity = capacity;
	}

	/**
	 * @see com.ixdaria.backup.Cache#isFull()
	 */
	@Override
	public synchronized boolean isFull()
	{
		return capacity <= entries.size();
	}
}
