package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class SessionException extends Exception
{
	/**
	 * Message only; no cause is kept with this exception.
	 */
	public SessionException(String message)
	{
		super(message);
	}
}
