package com.ixdaria.backup;

/**
 * What a destination entry is.
 */
public enum EntryType
{
	FILE, DIRECTORY, UNKNOWN;

	public boolean isDirectory()
	{
		return this == DIRECTORY;
	}

	public boolean isFile()
	{
		return this == FILE;
	}
}
