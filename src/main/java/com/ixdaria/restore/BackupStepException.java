package com.ixdaria.restore;

/**
 * A step of a backup run failed.
 */
public class BackupStepException extends Exception
{
	public BackupStepException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause, so the step's underlying error stays in the trace.
	 */
	public BackupStepException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
