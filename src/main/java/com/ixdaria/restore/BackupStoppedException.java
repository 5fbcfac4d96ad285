package com.ixdaria.restore;

/**
 * The backup was stopped while it ran.
 */
public class BackupStoppedException extends Exception
{
	public BackupStoppedException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause, so the error that came with the stop stays in the trace.
	 */
	public BackupStoppedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
