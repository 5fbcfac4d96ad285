package com.ixdaria.restore;

/**
 * Key of one backup (bak) file in the cache tables: its path.
 */
public class BakKey
{
	final String path;

	public BakKey(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	@Override
	public boolean equals(Object o)
	{
		// Keys match on the exact path string, case included; a null path fails in equals and
		// hashCode.
		return o instanceof BakKey && path.equals(((BakKey)o).path);
	}

	@Override
	public int hashCode()
	{
		return path.hashCode();
	}

	@Override
	public String toString()
	{
		return "[" + path + "]";
	}
}
