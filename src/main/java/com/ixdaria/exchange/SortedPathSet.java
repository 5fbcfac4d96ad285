/*
 * Keeps a sorted set of paths in which a stored path and one below it are not both kept. The
 * separator comes from pathHandler, and canonical forms decide whether two nested-looking paths
 * are really the same.
 */
package com.ixdaria.exchange;

/**
 * Sorted list of paths; {@link #add(String)} rejects paths that are already present.
 */
class SortedPathSet
{
	private SortedList entries;
	final DebugFlag pathHandler;

	SortedPathSet(DebugFlag pathHandler)
	{
		this.pathHandler = pathHandler;
		entries = new SortedList(null, SortedList.DEFAULT_ORDER, PathComparator.class);
	}

	final boolean add(String path)
	{
		String currentSeparator = pathHandler.getSeparator(path);
		// Searching with a trailing separator lets startsWith tests match whole path segments
		// only, so 'a/b/' does not match 'a/bc'.
		String endsWithCurrentSeparatorPath = (path.endsWith(currentSeparator)) ? path : path + currentSeparator;

		int index = entries.search(endsWithCurrentSeparatorPath);

		// check if the path already exists
		if (index >= 0) return false;

		// A negative search result encodes the insertion point as -index-1.
		index = -index - 1;

		// check the entry at the insertion point
		if (index < entries.size())
		{
			String dirPath = (String) entries.get(index);
			// A stored path below the new one makes add return false, unless both paths
			// canonicalize to the same string.
			if (dirPath.startsWith(endsWithCurrentSeparatorPath))
			{
				String canonicalizeIncomingPathActiveNameSpace = com.ixdaria.afc.util.FileUtil.canonicalize(path);
				String canonicalizeDirPathActiveNameSpace = com.ixdaria.afc.util.FileUtil.canonicalize(dirPath);

				if (canonicalizeIncomingPathActiveNameSpace == null ||
						!canonicalizeIncomingPathActiveNameSpace.equals(canonicalizeDirPathActiveNameSpace))
				{
					return false;
				}
			}
		}

		boolean add = false;
		if (index == entries.size()) add = true;

		// check the entry before the insertion point
		if (index > 0)
		{
			String dirPath = (String) entries.get(index - 1);
			String dirPathCurrentSeparator = pathHandler.getSeparator(dirPath);
			String endsWithDirPathPath = dirPath.endsWith(dirPathCurrentSeparator) ? dirPath : dirPath + dirPathCurrentSeparator;

			// A stored ancestor is removed to make room for the deeper path: with 'a/b' just
			// before the insertion point of 'a/b/c', 'a/b' is dropped and 'a/b/c' added.
			if (path.startsWith(endsWithDirPathPath))
			{
				String canonicalizeIncomingPathActiveNameSpace = com.ixdaria.afc.util.FileUtil.canonicalize(path);
				String canonicalizeDirPathActiveNameSpace = com.ixdaria.afc.util.FileUtil.canonicalize(dirPath);

				if (canonicalizeIncomingPathActiveNameSpace == null ||
						!canonicalizeIncomingPathActiveNameSpace.equals(canonicalizeDirPathActiveNameSpace))
				{
					entries.remove(index - 1);
				}
			}
		}

		if (add) entries.addLast(path);
		else entries.add(path);

		return true;
	}

	final void clear()
	{
		entries.clear();
	}
}
