package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * One listing merged from the listings of several index sets: the versions that exist, as of a
 * job when one is named (those backed up in it or before and not ended by it), of the kind asked ("ALL", "FILE" or
 * "DIR"), directories first, then by path; for each path the newest version first when
 * newestFirst is set, else the oldest.
 */
public class EntryIterator implements EntryCursor
{
	private final CloudStorageBase owner;

	private final Iterator<BackupFileEntry> it;

	public EntryIterator(List cursors, CloudStorageBase owner, String sInJob, String type, boolean newestFirst)
	{
		this(cursors, owner, sInJob, type, newestFirst, false);
	}

	public EntryIterator(List cursors, CloudStorageBase owner, String sInJob, String type, boolean newestFirst, boolean preload)
	{
		this.owner = owner;
		// Empty, "Current" and "ALL" name no job, and then only active versions are kept.
		boolean asOf = sInJob != null && sInJob.length() > 0 && !"Current".equals(sInJob) && !"ALL".equals(sInJob);
		List<BackupFileEntry> list = new ArrayList<BackupFileEntry>();
		for (Iterator c = cursors.iterator(); c.hasNext();)
		{
			EntryCursor cursor = (EntryCursor)c.next();
			if (cursor == null)
			{
				continue;
			}
			try
			{
				while (cursor.hasNext())
				{
					BackupFileEntry bf = cursor.nextEntry();
					if (asOf ? !existsAt(bf, sInJob) : !bf.isActive())
					{
						continue;
					}
					if ("DIR".equals(type) && !bf.isDirectory() || "FILE".equals(type) && bf.isDirectory())
					{
						continue;
					}
					list.add(bf);
				}
			}
			finally
			{
				// Each cursor is closed even when reading it fails.
				cursor.close();
			}
		}
		final int versionOrder = newestFirst ? -1 : 1;
		Collections.sort(list, new Comparator<BackupFileEntry>()
		{
			public int compare(BackupFileEntry a, BackupFileEntry b)
			{
				if (a.isDirectory() != b.isDirectory())
				{
					return a.isDirectory() ? -1 : 1;
				}
				int c = a.getPath().compareTo(b.getPath());
				// Versions of one path are ordered by comparing existAfter as text, so job ids
				// must sort as text in time order.
				return c != 0 ? c : versionOrder * a.getExistAfter().compareTo(b.getExistAfter());
			}
		});
		this.it = list.iterator();
	}

	/**
	 * A version exists at a job when it was backed up in it or before, and had not stopped
	 * existing (moved away, or ended in a job) by then.
	 */
	private static boolean existsAt(BackupFileEntry bf, String job)
	{
		String before = bf.getExistBefore();
		// A NEVER version exists at no job, and an empty existBefore means it has not ended.
		// Backed up in job B and ended in D, a version exists at B and C but not at D.
		return !BackupFileEntry.NEVER.equals(bf.getExistAfter()) && bf.getExistAfter().compareTo(job) <= 0 && (before.length() == 0 || before.compareTo(job) > 0);
	}

	public boolean hasNext()
	{
		// Turns false once the owner is cancelled, leaving the rest unread.
		return !owner.isCancelled() && it.hasNext();
	}

	public Object next()
	{
		return it.next();
	}

	public BackupFileEntry nextEntry()
	{
		return it.next();
	}

	public void close()
	{
		// Every entry is already in memory. close only drains the rest so that hasNext turns
		// false.
		while (it.hasNext())
		{
			it.next();
		}
	}
}
