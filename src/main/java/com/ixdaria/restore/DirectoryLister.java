/*
 * Fetches a storage folder's entries into memory, sorts them by name and walks them with a cursor.
 * The storage iterator is closed before any walking starts. Calling run again replaces the list
 * and rewinds the cursor.
 */
package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists one folder of a storage, ordered by name, so two listings can be walked side by side.
 * run reads the listing; hasNext/nextEntry walk it.
 */
public class DirectoryLister
{
	private final CloudManager owner;
	private final CloudManager manager;
	private final String dir;
	private final String prefix;
	private final ListOption listOption;
	private final boolean includeRoot;
	private List<FileEntry2> entries = new ArrayList<FileEntry2>();
	private int next = 0;

	public DirectoryLister(CloudManager owner, CloudManager manager, String dir, String prefix, boolean flag1, boolean flag2)
	{
		this(owner, manager, dir, prefix, flag1, flag2, null, false);
	}

	public DirectoryLister(CloudManager owner, CloudManager manager, String dir, String prefix, boolean flag1, boolean flag2, ListOption listOption)
	{
		this(owner, manager, dir, prefix, flag1, flag2, listOption, false);
	}

	/**
	 * @param includeRoot also gives the folder itself, first
	 */
	public DirectoryLister(CloudManager owner, CloudManager manager, String dir, String prefix, boolean flag1, boolean flag2, ListOption listOption, boolean includeRoot)
	{
		this.owner = owner;
		this.manager = manager;
		this.dir = dir;
		this.prefix = prefix;
		this.listOption = listOption;
		this.includeRoot = includeRoot;
	}

	public void run() throws CloudAccessException
	{
		List<FileEntry2> list = new ArrayList<FileEntry2>();
		if (includeRoot)
		{
			FileEntry2 root = manager.getEntry(dir);
			if (root != null)
				list.add(root);
		}
		// Sorting starts after the folder's own entry, so with includeRoot that entry stays first.
		// A folder that does not exist gives an empty list, or only its own entry.
		int start = list.size();
		if (manager.exists(dir))
		{
			TableIterator it = manager.list(dir, true, true, false, "", listOption);
			try
			{
				while (it.hasNext())
					list.add((FileEntry2) it.next());
			}
			finally
			{
				it.close();
			}
		}
		Collections.sort(list.subList(start, list.size()), new Comparator<FileEntry2>()
		{
			public int compare(FileEntry2 a, FileEntry2 b)
			{
				// Case-sensitive String order: "B" sorts before "a". Two listings walked side by
				// side must both use this order.
				return a.getName().compareTo(b.getName());
			}
		});
		entries = list;
		next = 0;
	}

	public boolean hasNext()
	{
		return next < entries.size();
	}

	public FileEntry2 nextEntry()
	{
		// No bounds check: call hasNext first, because past the end ArrayList throws
		// IndexOutOfBoundsException.
		return entries.get(next++);
	}

	public void close()
	{
		// The cursor is not reset; hasNext still returns false, since next is never negative.
		entries = new ArrayList<FileEntry2>();
	}

	@Override
	public String toString()
	{
		return prefix + dir;
	}
}
