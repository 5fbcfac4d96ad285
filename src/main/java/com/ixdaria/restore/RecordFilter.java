package com.ixdaria.restore;

/**
 * Picks file records from an index listing; the plain filter takes every record.
 */
public class RecordFilter
{
	public boolean accept(BackupFile file)
	{
		// Subclasses override this to drop records. Returning true keeps one.
		return true;
	}
}
