package com.ixdaria.backup;

import java.io.Serializable;

/**
 * The value of a record of a replication database: a moved file, from its old path to its new.
 */
public class DbValue implements Serializable
{
	private final String fromPath;

	private final String toPath;

	public DbValue(String fromPath, String toPath)
	{
		this.fromPath = fromPath;
		this.toPath = toPath;
	}

	public String getFromPath()
	{
		return fromPath;
	}

	public String getToPath()
	{
		return toPath;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equal only when both the old and the new paths match; neither path may be null.
		return o instanceof DbValue && fromPath.equals(((DbValue) o).fromPath) && toPath.equals(((DbValue) o).toPath);
	}

	@Override
	public int hashCode()
	{
		// Combines both paths by 31 times one plus the other, so swapping the paths changes the
		// hash.
		return fromPath.hashCode() * 31 + toPath.hashCode();
	}
}
