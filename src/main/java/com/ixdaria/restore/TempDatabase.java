/*
 * Opens a SQLite database on the given file through the JDBC driver manager and hands out its
 * single connection; close shuts that connection and then deletes the file, even when closing
 * throws.
 */
package com.ixdaria.restore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A backup's temporary SQLite database file; closing it removes the file.
 */
public class TempDatabase
{
	private final File file;

	private final Connection connection;

	private TempDatabase(File file, Connection connection)
	{
		this.file = file;
		this.connection = connection;
	}

	public static TempDatabase open(File file)
	{
		file.getParentFile().mkdirs();
		try
		{
			return new TempDatabase(file, DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath()));
		}
		catch (SQLException e)
		{
			// A failed connection becomes an unchecked exception, so callers of open need no
			// SQLException handling.
			throw new IllegalStateException("[TempDatabase.open] " + file + ": " + e.getMessage(), e);
		}
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void close() throws SQLException
	{
		try
		{
			connection.close();
		}
		finally
		{
			file.delete();
		}
	}
}
