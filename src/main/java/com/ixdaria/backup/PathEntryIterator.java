package com.ixdaria.backup;

/**
 * Entries of the index under one path: the path and whether it is a folder.
 */
public interface PathEntryIterator
{
	/**
	 * An entry gives only its path and whether it is a folder.
	 */
	String getPath();

	boolean isDirectory();
}
