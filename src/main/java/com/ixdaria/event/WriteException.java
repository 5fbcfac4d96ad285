package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class WriteException extends Exception
{
	public WriteException(String message)
	{
		// Message only; no cause is kept with this exception.
		super(message);
	}
}
