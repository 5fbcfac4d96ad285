package com.ixdaria.backup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The checksum pairs of the blocks of a file, all of one kind (the prototype's). Written and read
 * as the pairs one after the other, up to the end of the stream.
 */
public class ChecksumList
{
	/**
	 * Pairs read back are made from the prototype, so each one has its kind.
	 */
	private final ChecksumPair prototype;
	private final List pairs = new ArrayList();

	public ChecksumList(ChecksumPair prototype)
	{
		this.prototype = prototype;
	}

	public ChecksumPair getPrototype()
	{
		return prototype;
	}

	public void add(ChecksumPair pair)
	{
		pairs.add(pair);
	}

	/**
	 * Returns Object because the list is untyped; callers cast to ChecksumPair.
	 */
	public Object get(int index)
	{
		return pairs.get(index);
	}

	public void set(int index, ChecksumPair pair)
	{
		pairs.set(index, pair);
	}

	public int size()
	{
		return pairs.size();
	}

	public void clear()
	{
		pairs.clear();
	}

	public Iterator iterator()
	{
		return pairs.iterator();
	}

	/**
	 * binarySearch needs the pairs sorted first by the comparator it is given.
	 */
	public void sortBy(Comparator comparator)
	{
		Collections.sort(pairs, comparator);
	}

	/** Copies the pair at the index into the given pair. */
	public void getPair(int index, ChecksumPair target)
	{
		// Values are copied, so the target can be reused across calls; the strong array itself is
		// shared.
		target.copyFrom((ChecksumPair) pairs.get(index));
	}

	/**
	 * Binary search of the sorted range from..to (both included); as Arrays.binarySearch, a miss
	 * gives -(insertion point) - 1.
	 */
	public int binarySearch(ChecksumPair key, int from, int to, Comparator comparator)
	{
		int low = from;
		int high = to;
		// The bound to is included: searching 0..size()-1 covers the whole list.
		while (low <= high)
		{
			// The unsigned shift keeps the midpoint right even if low + high overflows int.
			int mid = (low + high) >>> 1;
			int c = comparator.compare(pairs.get(mid), key);
			if (c < 0) low = mid + 1;
			else if (c > 0) high = mid - 1;
			else return mid;
		}
		// On a miss between items 2 and 3 this gives -4; the insertion point is -result - 1.
		return -(low + 1);
	}

	public void writeTo(DataOutputStream out) throws IOException
	{
		for (Iterator it = pairs.iterator(); it.hasNext();)
		{
			((ChecksumPair) it.next()).writeTo(out);
		}
		// Flushes so all pairs have reached the underlying stream when this returns.
		out.flush();
	}

	/**
	 * Reads pairs of the prototype's kind until the stream ends, as writeTo and DeltaInputReader
	 * write them.
	 */
	public static ChecksumList readFrom(DataInputStream in, ChecksumPair prototype) throws IOException
	{
		ChecksumList list = new ChecksumList(prototype);
		while (true)
		{
			ChecksumPair pair = prototype.newEmpty();
			try
			{
				// The end of the stream ends the list, since no count is stored. A stream ending
				// partway through a pair also ends it, and that pair is dropped.
				pair.readFrom(in);
			}
			catch (EOFException e)
			{
				return list;
			}
			list.add(pair);
		}
	}
}
