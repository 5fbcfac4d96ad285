/*
 * Holds one backup record: its path wrapped in a key, plus a persistence flag, two sizes, a
 * reference count and a cache-use status code that the predicates at the end interpret.
 */
package com.ixdaria.restore;

/**
 * An encapsulation of one row of data for serialization and de-serialization
 */
public class BakFileRecord
{
	private BakKey key;
	private boolean persist;
	private long dataSize;
	private int cacheUseStatus;
	private int refCount;
	private long cachedSize;

	public BakFileRecord(String bakPath, boolean persist, long dataSize, int cacheUseStatus, int refCount, long cachedSize)
	{
		// Only the key keeps the path, so getBakPath reads it back from the key.
		this.key = new BakKey(bakPath);
		this.persist = persist;
		this.dataSize = dataSize;
		this.cacheUseStatus = cacheUseStatus;
		this.refCount = refCount;
		this.cachedSize = cachedSize;
	}

	@Override
	public String toString()
	{
		// Fields after the key print in constructor order, each bracketed, e.g.
		// [true][10][0][1][5].
		return key.toString() + "[" + persist + "][" + dataSize + "][" + cacheUseStatus + "][" + refCount + "][" + cachedSize + "]";
	}

	public BakKey getKey()
	{
		return key;
	}

	protected String getBakPath()
	{
		return key.path;
	}

	protected boolean isPersist()
	{
		return persist;
	}

	protected long getDataSize()
	{
		return dataSize;
	}

	protected int getCacheUseStatus()
	{
		return cacheUseStatus;
	}

	protected int getRefCount()
	{
		return refCount;
	}

	protected long getCachedSize()
	{
		return cachedSize;
	}

	/**
	 * cacheUseStatus values: 0 means cached, -2 means not referenced, -3 means deleted.
	 */
	public boolean isReferenced()
	{
		// Any status except -2 counts as referenced, so a deleted record (-3) also returns true.
		return -2 != cacheUseStatus;
	}

	public boolean isCached()
	{
		return (0 == cacheUseStatus);
	}

	public boolean isDeleted()
	{
		return (-3 == cacheUseStatus);
	}
}
