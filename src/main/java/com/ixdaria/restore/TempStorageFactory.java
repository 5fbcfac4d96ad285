package com.ixdaria.restore;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a storage manager's temporary database on the given file (made anew).
 */
public class TempStorageFactory
{
	public static TempStorage create(File file) throws SQLException
	{
		// Any file left over is removed first, so the database starts empty.
		file.delete();
		return new TempStorage(file, DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath()));
	}
}
