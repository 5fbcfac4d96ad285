package com.ixdaria.outlook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The collection a listing gathers its entries in. Comparable entries (SortableEntry) are kept in
 * their natural order and found by it; other entries keep the order they were added in and are
 * found by equals.
 */
public class ListOptions
{
	private static final Comparator NATURAL = (a, b) -> ((Comparable) a).compareTo(b);

	private final Class entryClass;
	private final List<Object> entries;

	public ListOptions(Class entryClass, int capacity)
	{
		this.entryClass = entryClass;
		this.entries = new ArrayList<>(capacity);
	}

	public synchronized void add(Object entry)
	{
		Object e = entryClass.cast(entry);
		if (e instanceof Comparable)
		{
			int i = Collections.binarySearch(entries, e, NATURAL);
			// When absent, binarySearch returns -(insertion point) - 1. Adding 2 to [1, 3] gives
			// -2, so 2 goes in at index 1. An equal entry found puts the new one right after it.
			entries.add(i < 0 ? -i - 1 : i + 1, e);
		}
		else
		{
			entries.add(e);
		}
	}

	/** The entry held that equals key (in its order), or null. */
	public synchronized Object find(Object key)
	{
		if (key instanceof Comparable)
		{
			// Binary search finds the key only while entries stay in natural order, which add
			// keeps.
			int i = Collections.binarySearch(entries, key, NATURAL);
			return i < 0 ? null : entries.get(i);
		}
		int i = entries.indexOf(key);
		return i < 0 ? null : entries.get(i);
	}

	/** Puts entry in the place of old (found as by find); adds it when old is not held. */
	public synchronized void replace(Object old, Object entry)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			// An entry that is the same object is looked for first; only then is one that equals
			// it used.
			if (entries.get(i) == old)
			{
				putAt(i, entry);
				return;
			}
		}
		Object held = find(old);
		if (held != null)
		{
			putAt(entries.indexOf(held), entry);
		}
		else
		{
			add(entry);
		}
	}

	private void putAt(int i, Object entry)
	{
		Object e = entryClass.cast(entry);
		if (e instanceof Comparable)
		{
			// A comparable entry is removed and added again, so it lands at its sorted place and
			// not at i.
			entries.remove(i);
			add(e);
		}
		else
		{
			entries.set(i, e);
		}
	}

	public synchronized void clear()
	{
		entries.clear();
	}

	/** Reads what is held now, in order; later changes do not show in it. */
	public synchronized ListRequest listAll()
	{
		// The copy keeps later changes out of the reading and keeps them from breaking the
		// iterator.
		final Iterator<Object> it = new ArrayList<>(entries).iterator();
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
				// Closing runs the iterator to its end.
				while (it.hasNext())
				{
					it.next();
				}
			}
		};
	}

	public synchronized void release()
	{
		entries.clear();
	}
}
