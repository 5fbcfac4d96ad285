package com.ixdaria.backup;

import java.util.Iterator;

/**
 * An iterator over an index cursor, which must be closed to release it.
 */
public interface CursorIterator extends Iterator
{
	/**
	 * Call this when done, even after a partial walk, to release the cursor.
	 */
	void close();
}
