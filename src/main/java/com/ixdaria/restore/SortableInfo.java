package com.ixdaria.restore;

/**
 * A row of a restore cache table. compareTo orders the rows by their key fields; rows that compare
 * as 0 are the same entry.
 */
public interface SortableInfo extends Comparable
{
	/**
	 * Compare only the key fields: two rows of one key must give 0.
	 */
	@Override
	int compareTo(Object other);
}
