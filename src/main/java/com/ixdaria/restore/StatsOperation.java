package com.ixdaria.restore;

/**
 * How a count of the restore's progress changes.
 */
public enum StatsOperation
{
	/**
	 * REMOVE subtracts the given amount from the count.
	 */
	ADD, REMOVE
}
