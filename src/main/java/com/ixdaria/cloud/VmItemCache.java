package com.ixdaria.cloud;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The item lists of a VM read by the first backup set that backs it up, kept for the other sets
 * backing up the same VM at the same time.
 */
public class VmItemCache
{
	private final SortedSet snapshotItems;

	private final SortedSet items;

	private final Object extra;

	private final boolean checkChanged;

	public VmItemCache(SortedSet snapshotItems, SortedSet items, Object extra, boolean checkChanged)
	{
		this.snapshotItems = snapshotItems;
		this.items = items;
		this.extra = extra;
		this.checkChanged = checkChanged;
	}

	/**
	 * The copy has its own sets, with the same elements in the same order, so one set's changes to
	 * its lists leave the cached ones as they were; extra is shared.
	 */
	public VmItemCache copy()
	{
		return new VmItemCache(new TreeSet(snapshotItems), new TreeSet(items), extra, checkChanged);
	}

	public SortedSet getSnapshotItems()
	{
		return snapshotItems;
	}

	public SortedSet getItems()
	{
		return items;
	}

	public boolean isCheckChanged()
	{
		return checkChanged;
	}
}
