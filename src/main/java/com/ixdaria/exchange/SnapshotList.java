package com.ixdaria.exchange;

import java.util.ArrayList;

/**
 * Pairs a source attribute with its items.
 */
class SnapshotList
{
	BackupFileAttribute source;
	ArrayList items;

	SnapshotList(BackupFileAttribute source, ArrayList items)
	{
		this.source = source;
		// keep a copy of the given list
		this.items = new ArrayList(items);
	}
}
