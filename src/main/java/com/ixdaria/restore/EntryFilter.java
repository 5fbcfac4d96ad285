package com.ixdaria.restore;

/**
 * Picks the entries of an index listing; the plain filter takes every entry.
 */
public class EntryFilter
{
	public boolean accept(BackupFile file)
	{
		return true;
	}
}
