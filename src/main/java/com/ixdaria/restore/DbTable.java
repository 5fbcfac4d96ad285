package com.ixdaria.restore;

/**
 * A table the restore cache queries run on.
 */
public interface DbTable
{
	/**
	 * The name of the table the restore cache queries run against.
	 */
	String getTableName();
}
