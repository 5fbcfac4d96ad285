package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The entries of a restore job, one after another (BackupFile).
 */
public interface FileIterator2
{
	boolean hasNextEntry() throws IOException, SQLException;

	/**
	 * Entries come back untyped; callers cast them to what they expect.
	 */
	Object nextEntry() throws IOException, SQLException;
}
