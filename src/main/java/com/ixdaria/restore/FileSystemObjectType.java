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

	/**
	 * The type stored as its ordinal; an unknown number gives UNKNOWN.
	 */
	public static FileSystemObjectType fromOrdinal(int ordinal)
	{
		// A negative or too large stored number, such as 3, gives UNKNOWN instead of throwing.
		return (ordinal >= 0 && ordinal < values().length) ? values()[ordinal] : UNKNOWN;
	}
}
