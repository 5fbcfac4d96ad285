package com.ixdaria.restore;

/**
 * An entry of a storage could not be looked up.
 */
public class EntryLookupException extends CloudAccessException
{
	/**
	 * Keeps the lookup's underlying error as the cause.
	 */
	public EntryLookupException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
