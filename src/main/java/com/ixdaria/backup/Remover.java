package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * An EntryCollector that also gathers the entries removed from the index, so that their data can
 * be deleted from storage afterwards.
 */
public class Remover extends EntryCollector
{
	private final List<BackupFileEntry> removed = new ArrayList<BackupFileEntry>();

	/**
	 * Synchronized so several threads can add; the same entry added twice appears twice.
	 */
	public synchronized void remove(BackupFileEntry bf)
	{
		removed.add(bf);
	}

	public synchronized List<BackupFileEntry> getRemoved()
	{
		// A copy, so the caller can iterate while removals go on.
		return new ArrayList<BackupFileEntry>(removed);
	}
}
