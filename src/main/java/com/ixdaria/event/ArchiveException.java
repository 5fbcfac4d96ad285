package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class ArchiveException extends Exception
{
	/**
	 * Carries only a message; no cause is chained.
	 */
	public ArchiveException(String message)
	{
		super(message);
	}
}
