package com.ixdaria.backup;

import java.util.Comparator;

/**
 * Orders versions of index entries by path, then job (oldest first), then file type; with
 * existingFirst, the versions that still exist come before the deleted ones.
 */
public class EntryOrder implements Comparator<BackupFileEntry>
{
	private final boolean existingFirst;

	public EntryOrder(boolean existingFirst)
	{
		this.existingFirst = existingFirst;
	}

	public int compare(BackupFileEntry a, BackupFileEntry b)
	{
		// Existence decides the order only when existingFirst is set and exactly one of the two
		// still exists. Otherwise the path, job and type order below applies.
		if (existingFirst && a.isActive() != b.isActive())
		{
			return a.isActive() ? -1 : 1;
		}
		int c = a.getPath().compareTo(b.getPath());
		if (c == 0)
		{
			c = a.getExistAfter().compareTo(b.getExistAfter());
		}
		if (c == 0)
		{
			// String.valueOf makes a null file type compare as the text "null" instead of
			// throwing.
			c = String.valueOf(a.getFileType()).compareTo(String.valueOf(b.getFileType()));
		}
		return c;
	}
}
