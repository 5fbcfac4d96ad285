package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.VSSItem;

/**
 * A database backup manager of a backup set (through ODBC or VSS): what it knows of a database and
 * the release of what it holds.
 */
public interface DatabaseManager
{
	/** The database of an instance, or null when the instance has no such database. */
	VSSItem getDatabaseInfo(String database, String instance);

	/** Drops the lists the manager holds. */
	void release();
}
