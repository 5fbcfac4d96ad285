package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Index entries kept in the order of an EntryOrder as they are added.
 */
public class EntryList extends ArrayList<BackupFileEntry>
{
	private final EntryOrder order;

	public EntryList(EntryOrder order)
	{
		this.order = order;
	}

	public boolean add(BackupFileEntry bf)
	{
		int i = Collections.binarySearch(this, bf, order);
		// Inserted just after an equal entry if one is found, else at the insertion point, so the
		// list stays sorted.
		super.add(i < 0 ? -i - 1 : i + 1, bf);
		return true;
	}
}
