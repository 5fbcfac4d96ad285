package com.ixdaria.restore;

/**
 * A row kept in a RestoreCache table. Its fields, in declaration order, are the table's columns;
 * it needs a public no-argument constructor, and clone gives an independent copy.
 */
public interface DbRecord extends SortableInfo
{
	/**
	 * Made public here so any record can be copied through the interface.
	 */
	Object clone();
}
