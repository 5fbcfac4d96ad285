package com.ixdaria.backup;

/**
 * The destination has no room left for the backup (its quota is used up, or its disk is full:
 * then the cause is the disk's error).
 */
public class QuotaExceededException extends RuntimeException
{
	/**
	 * Both arguments go to RuntimeException unchanged, so getCause() returns the disk's error or
	 * null.
	 */
	public QuotaExceededException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
