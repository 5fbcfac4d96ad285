package com.ixdaria.backup;

/**
 * The index store an entry was read from.
 */
public interface EntryOwner
{
	/**
	 * The name of the index store that the entries were read from.
	 */
	String getName();
}
