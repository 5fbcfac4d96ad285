package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers what an index operation did: the entries it made, the header of each entry it replaced,
 * and the bytes the new data takes.
 */
public class EntryCollector
{
	private final List<BackupFileEntry> added = new ArrayList<BackupFileEntry>();

	private final List<String> replaced = new ArrayList<String>();

	private long size;

	public synchronized void add(BackupFileEntry bf)
	{
		added.add(bf);
	}

	/**
	 * An entry's header was replaced; its earlier critical information is kept.
	 */
	public synchronized void onReplaced(String oldCriticalInfo)
	{
		replaced.add(oldCriticalInfo);
	}

	/**
	 * Adds a size given as text; null and empty add nothing.
	 */
	public synchronized void addSize(String size)
	{
		if (size != null && size.length() > 0)
		{
			// Surrounding spaces are trimmed. Other non-numeric text throws NumberFormatException.
			this.size += Long.parseLong(size.trim());
		}
	}

	public synchronized void addSize(long size)
	{
		this.size += size;
	}

	public synchronized List<BackupFileEntry> getAdded()
	{
		// Returns copies, so callers can read while other threads still add.
		return new ArrayList<BackupFileEntry>(added);
	}

	public synchronized List<String> getReplaced()
	{
		return new ArrayList<String>(replaced);
	}

	public synchronized long getSize()
	{
		return size;
	}
}
