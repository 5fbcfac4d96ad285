package com.ixdaria.restore;

/**
 * A record of the local index could not be updated.
 */
public class IndexUpdateException extends BackupException
{
	public IndexUpdateException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so it shows in the log's stack trace.
	 */
	public IndexUpdateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
