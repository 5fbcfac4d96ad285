package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class StorageException extends Exception
{
	public StorageException(String message)
	{
		// Message only; no cause is kept with this exception.
		super(message);
	}
}
