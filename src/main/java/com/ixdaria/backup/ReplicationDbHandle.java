package com.ixdaria.backup;

import java.util.Iterator;

/**
 * An open replication database: sorted records, read from a key on.
 */
public interface ReplicationDbHandle
{
	/**
	 * Records from the key on, the key included, in key order.
	 */
	Iterator iterator(DbKey from);

	void put(DbKey key, DbValue value);

	/**
	 * Replaces the value of every record that holds oldValue.
	 */
	void replace(DbValue oldValue, DbValue newValue);

	/** Saves the records and releases the database. */
	void close();

	/** Releases the database and drops its records. */
	void dispose();
}
