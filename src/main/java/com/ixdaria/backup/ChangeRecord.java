package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * What one change to the index did: the entries it took out and those it put in their place.
 */
public class ChangeRecord
{
	private final List<BackupFileEntry> removed = new ArrayList<BackupFileEntry>();
	private final List<BackupFileEntry> added = new ArrayList<BackupFileEntry>();

	/**
	 * Entries are kept in the order recorded, duplicates included.
	 */
	public void recordRemoved(BackupFileEntry entry)
	{
		removed.add(entry);
	}

	public void recordAdded(BackupFileEntry entry)
	{
		added.add(entry);
	}

	/**
	 * The live lists, not copies; changes made through them alter the record.
	 */
	public List<BackupFileEntry> getRemoved()
	{
		return removed;
	}

	public List<BackupFileEntry> getAdded()
	{
		return added;
	}
}
