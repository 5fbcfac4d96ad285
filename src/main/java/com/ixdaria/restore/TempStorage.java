package com.ixdaria.restore;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A storage manager's temporary SQLite database (listings too long to hold in memory); close ends
 * it and deletes its file.
 */
public class TempStorage
{
	private final File file;
	private final Connection connection;

	TempStorage(File file, Connection connection)
	{
		this.file = file;
		this.connection = connection;
	}

	public void close() throws SQLException
	{
		try
		{
			connection.close();
		}
		finally
		{
			// In finally, so the file goes even when closing the connection throws.
			file.delete();
		}
	}
}
