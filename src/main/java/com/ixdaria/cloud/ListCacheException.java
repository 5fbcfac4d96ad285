package com.ixdaria.cloud;

/**
 * A listing could not be written into or read from its ListCache.
 */
public class ListCacheException extends Exception
{
	public ListCacheException(String message, Throwable cause)
	{
		// The cause carries the underlying failure, such as the table's BlockFileException.
		super(message, cause);
	}
}
