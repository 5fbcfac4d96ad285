package com.ixdaria.backup;

/**
 * A required argument of an index operation is null.
 */
public class NullArgumentException extends IllegalArgumentException
{
	/**
	 * Unchecked, as an IllegalArgumentException, so callers need not declare it.
	 */
	public NullArgumentException(String message)
	{
		super(message);
	}
}
