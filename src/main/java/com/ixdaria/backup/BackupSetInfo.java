package com.ixdaria.backup;

/**
 * What the index of a backup set needs to know of the set: its id, name and type, and whether an
 * earlier copy of a version backed up again in the same job is kept beside the new one.
 */
public class BackupSetInfo
{
	private final String id;

	private final String name;

	private final String type;

	private boolean keepExisting;

	public BackupSetInfo(String id, String name, String type)
	{
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public boolean isKeepExisting()
	{
		return keepExisting;
	}

	public void setKeepExisting(boolean keepExisting)
	{
		this.keepExisting = keepExisting;
	}
}
