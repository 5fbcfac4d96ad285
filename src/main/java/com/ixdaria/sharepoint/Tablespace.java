package com.ixdaria.sharepoint;

/**
 * A tablespace of an Oracle database: its name and whether it holds temporary segments only
 * (a temporary tablespace is not backed up; its files are made again by the add-temp-file script).
 */
public class Tablespace
{
	private final String name;
	private final boolean temporary;

	public Tablespace(String name, boolean temporary)
	{
		this.name = name;
		this.temporary = temporary;
	}

	public String getName()
	{
		return name;
	}

	public boolean isTemporary()
	{
		return temporary;
	}

	/** Its path in the backup set's source tree: the database's root path, then its name. */
	public String getPath(String rootPath)
	{
		// Joined with a backslash, e.g. root "DB1" and name "USERS" give "DB1\USERS"; the root's
		// end is not trimmed.
		return rootPath + "\\" + name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
