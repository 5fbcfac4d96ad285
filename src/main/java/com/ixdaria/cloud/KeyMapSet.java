package com.ixdaria.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sorted entries of a tree key node.
 */
class KeyMapSet
{
	private final ArrayList entries = new ArrayList();

	public int size()
	{
		return entries.size();
	}

	public Object first()
	{
		return entries.isEmpty() ? null : entries.get(0);
	}

	public Object get(int i)
	{
		return entries.get(i);
	}

	public int binarySearch(KeyMapEntry entry)
	{
		// Relies on entries sorted by KeyMapEntry order; insertAt places entries without checking
		// it.
		return Collections.binarySearch(entries, entry);
	}

	/**
	 * Searches by key alone: the index of the first entry with this key, or
	 * (-(insertion point) - 1) when there is none.
	 */
	public int searchKey(BpTreeKey key)
	{
		int lo = 0;
		int hi = entries.size();
		while (lo < hi)
		{
			// The unsigned shift keeps lo + hi from turning negative.
			int mid = (lo + hi) >>> 1;
			// A lower-bound search: among equal keys it finds the first, which binarySearch does
			// not promise.
			if (((KeyMapEntry) entries.get(mid)).getKey().compareTo(key) < 0)
			{
				lo = mid + 1;
			}
			else
			{
				hi = mid;
			}
		}
		// E.g. keys [1,3,3,5]: key 3 gives 1, key 4 gives -4.
		return lo < entries.size() && ((KeyMapEntry) entries.get(lo)).getKey().compareTo(key) == 0 ? lo : -lo - 1;
	}

	public void add(KeyMapEntry entry)
	{
		int i = binarySearch(entry);
		// An entry equal in key and offset to one already there is added again beside it.
		entries.add(i < 0 ? -i - 1 : i, entry);
	}

	/**
	 * Inserts at a given position, for inner nodes, where entries with equal keys keep the order
	 * of their children.
	 */
	public void insertAt(int i, KeyMapEntry entry)
	{
		entries.add(i, entry);
	}

	public boolean remove(KeyMapEntry entry)
	{
		int i = binarySearch(entry);
		if (i < 0)
		{
			return false;
		}
		entries.remove(i);
		return true;
	}

	public Object removeAt(int i)
	{
		return entries.remove(i);
	}

	/**
	 * Moves the entries from index i on into a new set.
	 */
	public KeyMapSet split(int i)
	{
		KeyMapSet upper = new KeyMapSet();
		// The subList is a view; clearing it removes the tail from this set. E.g. split(2) of 5
		// entries leaves 2 and moves 3.
		List tail = entries.subList(i, entries.size());
		upper.entries.addAll(tail);
		tail.clear();
		return upper;
	}

	public String toString()
	{
		return entries.toString();
	}
}
