package com.ixdaria.restore;

/**
 * The backup was cancelled while it ran.
 */
public class BackupCancelledException extends Exception
{
	public BackupCancelledException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the failure that stopped the backup as this exception's cause.
	 */
	public BackupCancelledException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
