package com.ixdaria.cloud;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A scratch SQLite database of a backup run (its basic manager), shared by the runs of one
 * process; it is deleted when closed.
 */
public class SqliteManager
{
	private final File file;

	private final Connection connection;

	private SqliteManager(File file, Connection connection)
	{
		this.file = file;
		this.connection = connection;
	}

	public static SqliteManager open(File file)
	{
		try
		{
			// The driver creates the database file but not its folders.
			file.getParentFile().mkdirs();
			return new SqliteManager(file, DriverManager.getConnection("jdbc:sqlite:" + file.getPath()));
		}
		catch (SQLException e)
		{
			// The SQLException becomes unchecked, so open declares no checked exception.
			throw new IllegalStateException("Cannot open " + file + ": " + e.getMessage(), e);
		}
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void close()
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			// the file is removed all the same
		}
		// Runs after the connection is closed, so the driver no longer holds the file; it also
		// runs when that close fails.
		file.delete();
	}
}
