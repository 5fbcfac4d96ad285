package com.ixdaria.outlook;

/**
 * Kind of a Microsoft 365 entry seen as a path: a folder (mail folder, calendar, task list ...)
 * or a file (one item).
 */
public enum EntryType
{
	FILE, DIRECTORY;

	public boolean isDirectory()
	{
		// Everything that is not DIRECTORY, that is FILE, counts as one item.
		return this == DIRECTORY;
	}
}
