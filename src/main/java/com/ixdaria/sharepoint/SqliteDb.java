package com.ixdaria.sharepoint;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The SQLite working database a database backup keeps in the set's working folder while it
 * runs; the backup sets that share one run share it.
 */
public class SqliteDb
{
	private final Connection connection;

	private SqliteDb(Connection connection)
	{
		this.connection = connection;
	}

	public static SqliteDb open(File file)
	{
		try
		{
			// Missing folders are made first, since the driver creates the database file but not
			// its folders.
			file.getParentFile().mkdirs();
			// An absolute path, so the URL does not depend on the working directory.
			return new SqliteDb(DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath()));
		}
		catch (SQLException e)
		{
			// Rethrown unchecked, keeping the SQL exception as the cause.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public void close() throws SQLException
	{
		connection.close();
	}
}
