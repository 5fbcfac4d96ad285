package com.ixdaria.sharepoint;

/**
 * The index database could not be opened, closed or used.
 */
public class IndexDbException
extends Exception
{
	/**
	 * Keeps the cause, so the database error stays reachable.
	 */
	public IndexDbException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
