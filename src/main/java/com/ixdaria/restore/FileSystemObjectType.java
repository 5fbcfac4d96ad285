package com.ixdaria.restore;

/**
 * What an entry of a storage is.
 */
public enum FileSystemObjectType
{
	FILE, DIRECTORY, UNKNOWN;

	public boolean isFile()
	{
		return this == FILE;
	}

	public boolean isDirectory()
	{
		return this == DIRECTORY;
	}
}
