package com.ixdaria.cloud;

/**
 * A file of the backup, by its name.
 */
public class BackupFileEntry
{
	private final String name;

	/**
	 * The name is fixed for the life of the entry.
	 */
	public BackupFileEntry(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
