package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.ani.util.CloseableIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The files and folders a backup job holds, for the deletion of the files of a restored folder
 * that the job does not hold: each folder at or under one of the set's backup sources with an id,
 * each of their files and folders under the id of its folder (FileKey); the folders of the
 * restored files are the records (ExtraRecord) that are cleaned. A source's own folder counts as
 * held in its parent, so it is cleaned too when restored; the folders above it are not the job's.
 */
public class DeleteTable
{
	private final TreeMap dirs = new TreeMap();

	private final TreeMap parents = new TreeMap();

	private final Set entries = new HashSet();

	private final Set restoredDirs = new HashSet();

	/**
	 * @param files the full paths of the job's files
	 * @param roots the set's backup sources
	 * @param restored the full paths of the files the restore restores
	 */
	public DeleteTable(List files, List roots, List restored)
	{
		// Only the parent folders of restored files are kept; they select which folders
		// iterateRecords gives.
		for (Iterator it = restored.iterator(); it.hasNext();)
			restoredDirs.add(FileUtil.getParent((String) it.next()));
		for (Iterator it = files.iterator(); it.hasNext();)
		{
			String path = (String) it.next();
			// Files outside every source are left out entirely.
			String root = rootOf(path, roots);
			if (root != null)
				entries.add(new FileKey(addDir(FileUtil.getParent(path), root), FileUtil.getFileName(path), false));
		}
	}

	private static String rootOf(String path, List roots)
	{
		for (Iterator it = roots.iterator(); it.hasNext();)
		{
			String root = (String) it.next();
			// A trailing slash is dropped except on "/", so "/data/" and "/data" match alike; the
			// first matching source wins.
			if (root.length() > 1 && root.endsWith("/"))
				root = root.substring(0, root.length() - 1);
			// Matches only at a folder boundary: source /data covers /data/a but not /database.
			if (path.startsWith(root.endsWith("/") ? root : root + "/"))
				return root;
		}
		return null;
	}

	private long addDir(String path, String root)
	{
		Long id = (Long) dirs.get(path);
		if (id != null)
			return id.longValue();
		// One counter over dirs and parents keeps ids unique. For file /data/a/b under source
		// /data: /data/a gets 1, /data 2, its parent "/" 3.
		dirs.put(path, Long.valueOf(dirs.size() + parents.size() + 1));
		long dirId = ((Long) dirs.get(path)).longValue();
		String parent = FileUtil.getParent(path);
		// Stops at the source itself, at a path with no parent, or outside the source; the source
		// becomes an entry of its parent so it too can be cleaned.
		if (path.equals(root) || parent == null || !path.startsWith(root))
		{
			// The source's parent gets its id in parents, not dirs, so it never becomes a record.
			if (parent != null && !parents.containsKey(parent))
				parents.put(parent, Long.valueOf(dirs.size() + parents.size() + 1));
			if (parent != null)
				entries.add(new FileKey(((Long) parents.get(parent)).longValue(), FileUtil.getFileName(path), true));
		}
		else
			entries.add(new FileKey(addDir(parent, root), FileUtil.getFileName(path), true));
		return dirId;
	}

	/** The job's folders that hold a restored file. */
	public CloseableIterator iterateRecords()
	{
		List records = new ArrayList();
		for (Iterator it = dirs.entrySet().iterator(); it.hasNext();)
		{
			java.util.Map.Entry e = (java.util.Map.Entry) it.next();
			// Only the job's folders that hold a restored file become records.
			if (restoredDirs.contains(e.getKey()))
				records.add(new ExtraRecord((String) e.getKey(), ((Long) e.getValue()).longValue()));
		}
		// Records are built in full first, so close has nothing to release; TreeMap order sorts
		// them by path.
		final Iterator it = records.iterator();
		return new CloseableIterator()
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

	/** The id of the job's folder of the path (or of a source's parent), or -1. */
	public long findDirectoryId(String path, String job)
	{
		// Folders of the job are looked up first, then sources' parents.
		Long id = (Long) (dirs.containsKey(path) ? dirs.get(path) : parents.get(path));
		return id == null ? -1 : id.longValue();
	}

	/** The key when the job holds that file or folder, else null. */
	public FileKey findFile(FileKey key)
	{
		return entries.contains(key) ? key : null;
	}

	/** A file or folder of the job: the id of its folder, its name and whether it is a folder. */
	public static class FileKey
	{
		private final long dirId;
		private final String name;
		private final boolean directory;

		public FileKey(long dirId, String name, boolean directory)
		{
			this.dirId = dirId;
			this.name = name;
			this.directory = directory;
		}

		public boolean equals(Object o)
		{
			// Equal only when folder id, name and kind all match, so a file and a folder of one
			// name differ.
			return o instanceof FileKey && ((FileKey) o).dirId == dirId && ((FileKey) o).name.equals(name) && ((FileKey) o).directory == directory;
		}

		public int hashCode()
		{
			// Uses the same three fields as equals, so equal keys hash alike.
			return name.hashCode() * 31 + (int) dirId + (directory ? 1 : 0);
		}
	}
}
