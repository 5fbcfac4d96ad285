package com.ixdaria.outlook;

/**
 * Which of several matching entries a look-up takes.
 */
public enum ItemOrder
{
	/**
	 * FIRST takes the earliest of the matching entries, LAST the latest.
	 */
	FIRST, LAST
}
