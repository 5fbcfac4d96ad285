package com.ixdaria.backup;

/**
 * The name of an existing node of the restore target, as the target's tree stores it.
 */
public class PathName
{
	protected final String name;

	public PathName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		// Returns the stored name unchanged; it may be null.
		return name;
	}
}
