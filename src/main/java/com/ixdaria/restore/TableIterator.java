package com.ixdaria.restore;

import java.util.Iterator;

/**
 * A listing of a storage folder, read entry by entry (each a FileEntry2); close frees what it
 * holds.
 */
public interface TableIterator extends Iterator
{
	/**
	 * Frees what the listing holds, whether or not every entry was read.
	 */
	void close();
}
