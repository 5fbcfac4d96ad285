package com.ixdaria.aua;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import lombok.SneakyThrows;

/**
 * Task entries kept in an SQLite database, one row per id and id space.
 */
public class EntryStore implements AutoCloseable
{
	private final Connection conn;

	@SneakyThrows
	public EntryStore(File dbFile)
	{
		// The SQLite driver creates the database file when it does not exist yet.
		conn = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
		try (Statement st = conn.createStatement())
		{
			// With the composite key, one id may exist once in each id space, and put relies on it
			// to reject a second insert.
			st.execute("CREATE TABLE IF NOT EXISTS entry (id INTEGER NOT NULL, is_primary INTEGER NOT NULL,"
					+ " status INTEGER NOT NULL, data TEXT, PRIMARY KEY (id, is_primary))");
		}
	}

	/** Stores the entry; an entry stored already fails with a constraint error. */
	@SneakyThrows
	public void put(TaskEntry entry)
	{
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO entry (id, is_primary, status, data) VALUES (?, ?, ?, ?)"))
		{
			ps.setLong(1, entry.getId());
			// The id space is stored as 0 or 1, and get must encode it the same way to match.
			ps.setInt(2, entry.isPrimary() ? 1 : 0);
			ps.setInt(3, entry.getStatus());
			ps.setString(4, entry.getData());
			ps.executeUpdate();
		}
	}

	/** @return the stored entry with the key's id and id space, or null */
	@SneakyThrows
	public Object get(TaskEntry key)
	{
		try (PreparedStatement ps = conn.prepareStatement("SELECT status, data FROM entry WHERE id = ? AND is_primary = ?"))
		{
			ps.setLong(1, key.getId());
			ps.setInt(2, key.isPrimary() ? 1 : 0);
			try (ResultSet rs = ps.executeQuery())
			{
				// The id and the space come from the key; the status and the data come from the
				// row.
				return rs.next() ? new TaskEntry(key.getId(), key.isPrimary(), rs.getInt(1), rs.getString(2)) : null;
			}
		}
	}

	@SneakyThrows
	public void close()
	{
		conn.close();
	}
}
