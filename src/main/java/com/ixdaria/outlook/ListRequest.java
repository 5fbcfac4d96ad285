package com.ixdaria.outlook;

/**
 * A listing read entry by entry; close() ends it early and frees what it holds.
 */
public interface ListRequest
{
	boolean hasNext();

	Object next();

	/**
	 * Safe to call on a request that has already been read to its end.
	 */
	void close();
}
