package com.ixdaria.restore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An open index database (IndexDatabases.open): its connection, a check of the database file, and
 * close.
 */
public class DbSqlStrings
{
	private final String path;

	private final Connection connection;

	DbSqlStrings(String path, Connection connection)
	{
		this.path = path;
		this.connection = connection;
	}

	/**
	 * Reads the database through SQLite's check (full: the integrity check, else the quick check); a
	 * busy or locked database fails with SQLite's error, a damaged one with its first fault.
	 */
	public void check(boolean full)
		throws SQLException
	{
		try (Statement s = connection.createStatement();
			 ResultSet rs = s.executeQuery(full ? "PRAGMA integrity_check" : "PRAGMA quick_check"))
		{
			// No row counts as "ok"; a sound database returns the single row "ok", a damaged one
			// its faults, the first checked here.
			String result = rs.next() ? rs.getString(1) : "ok";
			if (!"ok".equals(result))
			{
				throw new SQLException("Index database \"" + path + "\" is damaged: " + result);
			}
		}
	}

	/** Closes the database, keeping (commit) or dropping its open changes. */
	public void close(boolean commit)
		throws SQLException
	{
		try
		{
			// Under auto-commit nothing is pending, so neither commit nor rollback is called.
			if (!connection.getAutoCommit())
			{
				if (commit)
				{
					connection.commit();
				}
				else
				{
					connection.rollback();
				}
			}
		}
		finally
		{
			// In finally so the connection closes even when commit or rollback throws.
			connection.close();
		}
	}
}
