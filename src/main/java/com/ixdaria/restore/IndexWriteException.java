package com.ixdaria.restore;

/**
 * The local index could not be written.
 */
public class IndexWriteException extends BackupException
{
	public IndexWriteException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the failure behind the write as the cause of this exception.
	 */
	public IndexWriteException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
