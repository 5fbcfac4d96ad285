package com.ixdaria.sharepoint;

/**
 * The index could not be set up; the cause is the error met.
 */
public class IndexInitException
extends Exception
{
	/**
	 * Keeps the cause, so the error met stays reachable.
	 */
	public IndexInitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
