package com.ixdaria.restore;

/**
 * A failure reading or writing a restore database (the backup index or the restore's temporary
 * tables).
 */
public class DatabaseException extends java.sql.SQLException
{
	public DatabaseException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause; as an SQLException it passes through SQL throws clauses.
	 */
	public DatabaseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
