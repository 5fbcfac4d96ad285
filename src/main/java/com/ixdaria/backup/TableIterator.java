package com.ixdaria.backup;

/**
 * Reads the rows of a table one by one; close releases it.
 */
public interface TableIterator
{
	boolean hasNext() throws IxdariaException;

	Object next() throws IxdariaException;

	/**
	 * Releases the table; call it also when reading stops early.
	 */
	void close();
}
