package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class AccessException extends Exception
{
	/**
	 * Carries only a message; no cause is chained.
	 */
	public AccessException(String message)
	{
		super(message);
	}
}
