package com.ixdaria.backup;

/**
 * A file's backup failed for a passing reason; the caller may queue it again.
 */
public class RetryableBackupException extends Exception
{
	/**
	 * cause is the failure underneath, kept as this exception's cause.
	 */
	public RetryableBackupException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
