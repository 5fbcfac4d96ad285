package com.ixdaria.restore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A SQLite database file holding the cache tables. Every session and table of the file shares one
 * connection, in manual-commit mode; openConnection hands it out and counts the users,
 * releaseConnection counts them down. close commits when asked and closes the connection; a
 * temporary file is deleted then.
 */
public class CacheDatabaseFile
{
	private final File file;

	private final boolean temporary;

	private Connection connection;

	private int users = 0;

	private CacheDatabaseFile(File file, boolean temporary)
	{
		this.file = file;
		this.temporary = temporary;
	}

	public static CacheDatabaseFile open(File file)
	{
		return open(file, false);
	}

	/**
	 * @param temporary true to delete the file when the database is closed
	 */
	public static CacheDatabaseFile open(File file, boolean temporary)
	{
		CacheDatabaseFile db = new CacheDatabaseFile(file, temporary);

		// Connecting at open makes a file that cannot be opened fail here with
		// CacheRuntimeException, not at first use.
		db.connect();

		return db;
	}

	public File getFile()
	{
		return file;
	}

	private synchronized Connection connect()
	{
		if (connection == null)
		{
			try
			{
				connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
				// With auto-commit off, nothing is kept in the file until commit or close(true).
				connection.setAutoCommit(false);
			}
			catch (SQLException e)
			{
				throw new CacheRuntimeException("[CacheDatabaseFile.open] Failed to open '" + file + "'", e);
			}
		}

		return connection;
	}

	public synchronized Connection openConnection()
	{
		users++;

		return connect();
	}

	public synchronized void releaseConnection(Connection con) throws SQLException
	{
		// Only the shared connection counts down, and never below zero. Releasing the last user
		// does not close it; only close does.
		if (con == connection && users > 0)
		{
			users--;
		}
	}

	public synchronized void commit() throws SQLException
	{
		if (connection != null)
		{
			connection.commit();
		}
	}

	public void close() throws SQLException
	{
		close(true);
	}

	/**
	 * @param commit true to commit what is pending before the connection is closed
	 */
	public synchronized void close(boolean commit) throws SQLException
	{
		// A second close does nothing.
		if (connection == null)
		{
			return;
		}

		try
		{
			if (commit)
			{
				connection.commit();
			}
		}
		finally
		{
			// The connection is closed and the temporary file deleted even when the commit throws;
			// the commit's exception still reaches the caller.
			connection.close();
			// After close, openConnection opens the file anew; a temporary file then starts out
			// empty.
			connection = null;

			if (temporary)
			{
				// The result of the delete is not checked.
				file.delete();
			}
		}
	}
}
