package com.ixdaria.backup;

/**
 * A required argument was null; the message names it.
 */
public class NullArgumentException extends IllegalArgumentException
{
	public NullArgumentException(String message)
	{
		super(message);
	}
}
