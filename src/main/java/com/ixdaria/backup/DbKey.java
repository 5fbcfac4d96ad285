package com.ixdaria.backup;

import java.io.Serializable;

/**
 * The key of a record of a replication database: records sort by their key text.
 */
public class DbKey implements Comparable<DbKey>, Serializable
{
	private final String key;

	public DbKey(String key)
	{
		this.key = key;
	}

	@Override
	public int compareTo(DbKey o)
	{
		// Uses natural String order, which is case-sensitive. The key must not be null, since
		// compareTo, equals and hashCode all use it.
		return key.compareTo(o.key);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof DbKey && key.equals(((DbKey) o).key);
	}

	@Override
	public int hashCode()
	{
		return key.hashCode();
	}
}
