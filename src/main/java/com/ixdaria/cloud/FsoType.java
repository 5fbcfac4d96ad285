package com.ixdaria.cloud;

/**
 * The kind of a file system object in a listing.
 */
public enum FsoType
{
	FILE, DIRECTORY;

	/**
	 * The type named in a listing, in any case ("file", "directory").
	 */
	public static FsoType fromString(String s)
	{
		for (FsoType t : values())
		{
			// Matches in any case, so "Directory" gives DIRECTORY. Any other string, null
			// included, throws CloudException.
			if (t.name().equalsIgnoreCase(s))
			{
				return t;
			}
		}
		throw new CloudException("Unknown file system object type: " + s);
	}
}
