package com.ixdaria.restore;

/**
 * The local index database is damaged and must be created anew.
 */
public class IndexCorruptedException extends BackupException
{
	/**
	 * The form without a cause; use the two-argument form to keep the database error.
	 */
	public IndexCorruptedException(String message)
	{
		super(message);
	}

	public IndexCorruptedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
