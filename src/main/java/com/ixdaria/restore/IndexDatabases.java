package com.ixdaria.restore;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import org.sqlite.SQLiteConfig;

/**
 * Opens an index database file (an SQLite file, as FileIndex keeps it).
 */
public class IndexDatabases
{
	/**
	 * Opens the database; without create, a missing file is an error. A writable database keeps its
	 * changes in one transaction until close.
	 */
	public static DbSqlStrings open(File file, boolean create, String table, boolean readOnly, DbOptions options)
		throws SQLException
	{
		// With create set, a missing file is made by SQLite when it connects.
		if (!create && !file.exists())
		{
			throw new SQLException("Index database \"" + file + "\" does not exist");
		}
		SQLiteConfig config = new SQLiteConfig();
		config.setReadOnly(readOnly);
		Connection connection = config.createConnection("jdbc:sqlite:" + file.getPath());
		// A writable connection has autocommit off, so all its changes form one transaction. A
		// read-only one has autocommit on, as there is nothing to hold.
		connection.setAutoCommit(readOnly);
		return new DbSqlStrings(file.getPath(), connection);
	}
}
