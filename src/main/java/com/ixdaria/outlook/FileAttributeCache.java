package com.ixdaria.outlook;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The entries of a manager's tree by path: a folder's entries are kept when the folder is listed
 * and when the manager makes them; looking one up here does not ask the service.
 */
public class FileAttributeCache
{
	/** A listing with nothing in it. */
	public final ListRequest emptyRequest = new BaseManager.ListedRequest(java.util.Collections.emptyIterator());

	/**
	 * The manager is kept but never read within this class.
	 */
	private final BaseManager manager;
	private final Object owner;
	private final Class entryClass;
	private final String rootPath;
	private final Map<String, FileAttribute> entries = new HashMap<String, FileAttribute>();
	private final Set<String> listed = new HashSet<String>();

	public FileAttributeCache(BaseManager manager, Object owner, Class entryClass, String rootPath)
	{
		this.manager = manager;
		this.owner = owner;
		this.entryClass = entryClass;
		this.rootPath = rootPath;
	}

	/** The entry kept at the path (the service is not asked); null where none is kept. */
	public synchronized FileAttribute get(String path)
	{
		return entries.get(BaseManager.normalize(path));
	}

	/** The folder's listing was kept. */
	synchronized boolean isListed(String path)
	{
		return listed.contains(BaseManager.normalize(path));
	}

	public FileAttribute getChild(String parent, String name)
	{
		return get(BaseManager.join(parent, name));
	}

	/** Keeps the entry under the path. */
	public synchronized void put(String path, FileAttribute entry)
	{
		// The cast throws ClassCastException when the entry is not of the class the cache was made
		// for.
		entries.put(BaseManager.normalize(path), (FileAttribute) entryClass.cast(entry));
	}

	/** Keeps the entry in the folder; with replace false, an entry kept there already stays. */
	public synchronized boolean add(String parent, FileAttribute entry, boolean replace)
	{
		String p = BaseManager.join(parent, entry.getName());
		// With replace false, an entry already kept at the path is left as it is and false is
		// returned.
		if (!replace && entries.containsKey(p)) return false;
		entries.put(p, (FileAttribute) entryClass.cast(entry));
		return true;
	}

	/** Keeps the entries of a folder's listing (each in place of one kept under its name). */
	synchronized void putListing(String parent, List list)
	{
		// Children of the root are kept under their bare names, so the root's prefix is empty.
		String prefix = parent.isEmpty() ? "" : parent + "/";
		Set<String> names = new HashSet<String>();
		for (Object o : list) names.add(((FileAttribute) o).getName());
		// A key below the folder is gone when its first segment under the folder is not in the
		// listing; that entry and all kept under it go. With prefix "Inbox/" and names {"New"},
		// "Inbox/Old/x" is removed.
		Predicate<String> gone = k -> k.length() > prefix.length() && k.startsWith(prefix)
				&& !names.contains(k.substring(prefix.length()).split("/", 2)[0]);
		entries.keySet().removeIf(gone);
		listed.removeIf(gone);
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			FileAttribute e = (FileAttribute) it.next();
			entries.put(prefix + e.getName(), e);
		}
		// The folder is marked listed only after its entries are in place.
		listed.add(parent);
	}

	/** The folder's listing is read again when next asked for (its entries stay until then). */
	public synchronized void remove(String path)
	{
		String p = BaseManager.normalize(path);
		// Only the listed marks go, for the path and the folders under it; entries stay. Matching
		// on p + "/" keeps "Inbox2" when p is "Inbox".
		listed.removeIf(k -> k.equals(p) || k.startsWith(p + "/"));
	}

	/** Forgets the entry at the path and all kept under it. */
	public synchronized void forget(String path)
	{
		String p = BaseManager.normalize(path);
		// p + "/" keeps a sibling such as "Inbox2" from matching "Inbox".
		entries.keySet().removeIf(k -> k.equals(p) || k.startsWith(p + "/"));
		listed.removeIf(k -> k.equals(p) || k.startsWith(p + "/"));
	}

	public synchronized void clear()
	{
		entries.clear();
		listed.clear();
	}

	public Object getOwner()
	{
		return owner;
	}
}
