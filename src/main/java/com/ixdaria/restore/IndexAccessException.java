package com.ixdaria.restore;

/**
 * The index of a backup job could not be reached on the destination.
 */
public class IndexAccessException extends BackupException
{
	/**
	 * The parent of IndexNotFoundException and IndexRestoreException, so a single catch covers
	 * both.
	 */
	public IndexAccessException(String message)
	{
		super(message);
	}

	public IndexAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
