package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class RetentionException extends Exception
{
	/**
	 * Message only; no cause is kept with this exception.
	 */
	public RetentionException(String message)
	{
		super(message);
	}
}
