package com.ixdaria.outlook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The folder listings of a manager, kept by folder path (at most maxSize folders, the least
 * recently used dropped first): each holds the folder's entries by their local name (getPath()).
 * A folder not held is listed from the service (listDirectory) with the id of its entry.
 */
public abstract class BaseCache
{
	protected final BaseTaskManager manager;
	protected final Class entryClass;
	protected final int maxSize;
	private final Map<String, Map<String, ItemInfo>> folders;

	protected BaseCache(BaseTaskManager manager, Class entryClass, int maxSize)
	{
		this.manager = manager;
		this.entryClass = entryClass;
		this.maxSize = maxSize;
		// Access order: each get moves a folder to the end, so the eldest is the least recently
		// used.
		this.folders = new LinkedHashMap<String, Map<String, ItemInfo>>(16, 0.75f, true)
		{
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Map<String, ItemInfo>> eldest)
			{
				// Checked after each put. With maxSize 2 holding "a" and "b", holding "c" drops
				// whichever of the two was used least recently.
				return size() > BaseCache.this.maxSize;
			}
		};
	}

	protected BaseCache(BaseTaskManager manager, Class entryClass, CacheType type)
	{
		this(manager, entryClass, type.getSize());
	}

	/** Lists one folder from the service. */
	protected abstract ListResult listDirectory(String id, String path, boolean listFolders, boolean listFiles, boolean recursive, String token, ListFilter filter) throws CloudException;

	private synchronized Map<String, ItemInfo> folder(String path) throws CloudException
	{
		Map<String, ItemInfo> entries = folders.get(path);
		if (entries != null)
		{
			return entries;
		}
		// The root is listed with the empty id. Any other folder first needs its own entry, which
		// lists its parent, recursively up to the root.
		String id = "";
		if (!path.isEmpty())
		{
			ItemInfo dir = get(path);
			if (dir == null || !dir.getType().isDirectory())
			{
				// A missing path or a file gives null, and nothing is held for it.
				return null;
			}
			id = dir.getId();
		}
		entries = new LinkedHashMap<String, ItemInfo>();
		ListResult listing = listDirectory(id, path, true, true, false, null, null);
		try
		{
			while (listing.hasNext())
			{
				ItemInfo e = (ItemInfo) listing.next();
				entries.put(e.getPath(), e);
			}
		}
		finally
		{
			// Closed even when reading fails; nothing is then held for the folder.
			listing.close();
		}
		// Held only after a complete read, so a failed listing is tried again on the next request.
		folders.put(path, entries);
		return entries;
	}

	/** The entry at a path (not the root), or null. */
	public synchronized ItemInfo get(String path) throws CloudException
	{
		String parent = BaseTaskManager.parentOf(path);
		Map<String, ItemInfo> entries = folder(parent);
		ItemInfo e = entries == null ? null : entries.get(BaseTaskManager.nameOf(path));
		// Hands out a copy, so callers do not change the held entry.
		return e == null ? null : e.duplicate();
	}

	/** The entries of a folder, as copies. */
	public synchronized ListRequest list(String path) throws CloudException
	{
		Map<String, ItemInfo> entries = folder(path);
		if (entries == null)
		{
			// A missing folder or a file throws here, while get gives null.
			throw new NotFoundException("Folder not found: " + path);
		}
		List<ItemInfo> copy = new ArrayList<ItemInfo>();
		for (ItemInfo e : entries.values())
		{
			copy.add(e.duplicate());
		}
		// The copy is taken under the lock, so the iterator does not see later changes; close has
		// nothing to release.
		final Iterator<ItemInfo> it = copy.iterator();
		return new ListRequest()
		{
			public boolean hasNext()
			{
				return it.hasNext();
			}

			public Object next()
			{
				return it.next();
			}

			public void close()
			{
			}
		};
	}

	/** Adds an entry to the held listing of its folder; false when that folder is not held (or holds the name and replace is off). */
	public synchronized boolean add(String parent, ItemInfo entry, boolean replace)
	{
		// Only a folder already held is changed; a folder not held gets the entry when it is next
		// listed.
		Map<String, ItemInfo> entries = folders.get(manager.normalizePath(parent));
		if (entries == null || (!replace && entries.containsKey(entry.getPath())))
		{
			return false;
		}
		entries.put(entry.getPath(), entry);
		return true;
	}

	/** Puts a new or changed entry into the held listing of its folder. */
	public synchronized void update(String parent, ItemInfo entry)
	{
		add(parent, entry, true);
	}

	public synchronized void remove(String parent, String name) throws CloudException
	{
		Map<String, ItemInfo> entries = folders.get(manager.normalizePath(parent));
		if (entries != null)
		{
			entries.remove(name);
		}
		// The removed entry's own listing and those below it are dropped as well, in case it was a
		// folder.
		invalidate(manager.pathResolver.join(parent, name));
	}

	/** Drops the held listing of a folder and of every folder below it. */
	public synchronized void invalidate(String path)
	{
		String p = manager.normalizePath(path);
		// An empty path is the root and drops every listing. The "/" check keeps "a/bc" when "a/b"
		// is dropped.
		folders.keySet().removeIf(k -> k.equals(p) || p.isEmpty() || k.startsWith(p + "/"));
	}

	public synchronized void clear()
	{
		folders.clear();
	}
}
