package com.ixdaria.restore;

/**
 * The local index is locked by another process.
 */
public class IndexLockException extends BackupException
{
	/**
	 * The form without a cause; the two-argument form keeps the underlying lock error.
	 */
	public IndexLockException(String message)
	{
		super(message);
	}

	public IndexLockException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
