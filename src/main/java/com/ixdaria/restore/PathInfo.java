/*
 * A sortable wrapper around a path string, ordered by String.compareTo, which is case-sensitive
 * and by UTF-16 code unit. Equality and hashCode both follow the path, so equal paths behave alike
 * in sorted and hashed collections.
 */
package com.ixdaria.restore;

public class PathInfo implements SortableRecord
{
	private String path;

	public PathInfo() { }

	public PathInfo(String path)
	{
		this.path = path;
	}

	public PathInfo(PathInfo copy)
	{
		this(copy.path);
	}

	public String getPath() {
		return path;
	}
	
	public int compareTo(Object other)
	{
		if (this == other)
		{
			return 0;
		}
		else if (!(other instanceof PathInfo))
		{
			throw new RuntimeException("[PathInfo.compareTo] other is not of PathInfo type!");
		}

		final PathInfo nResult1 = this;
		final PathInfo nResult2 = (PathInfo) other;

		// Both paths must be non-null here; only hashCode tolerates a null path.
		return nResult1.path.compareTo(nResult2.path);
	}

	/**
	 * Equality follows the sort order, and hashCode is overridden to match.
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof PathInfo))
		{
			return false;
		}
		return compareTo(other) == 0;
	}

	public int hashCode()
	{
		return path == null ? 0 : path.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone()
	{
		return new PathInfo(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		return "[PathInfo][sPath=" + path + "]"; 
	}
}
