package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

/**
 * A cursor over file records of a backup set's index; close releases the query behind it.
 */
public interface FileEntryIterator extends CloseableIterator
{
	/** The next record; the same as next(), typed. */
	BackupFile nextFile();

	/** Names the index (a sub-index's key; "" for the main index) the records come from. */
	void setIndexKey(String indexKey);
}
